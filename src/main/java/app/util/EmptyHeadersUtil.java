/*
 * Returns an empty, immutable header map for any response, including null, without reading it.
 */
package app.util;

import com.dravivan.sdk.video.exo.upstream.m_2;

import java.util.Collections;
import java.util.Map;

public final class EmptyHeadersUtil {
   public static Map getResponseHeaders(m_2 response) {
      return Collections.emptyMap();
   }
}
