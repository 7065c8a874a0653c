// Stand-in for the Fyber SDK's fullscreen video content controller.
package com.fyber.inneractive.sdk.external;

import com.fyber.inneractive.sdk.flow.H;

public class InneractiveFullscreenVideoContentController extends H {
}
