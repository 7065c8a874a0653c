/* Stand-in for Google UMP (User Messaging Platform): the error a consent form or info update reports. */
package com.google.android.ump;

/**
 * Empty here; the SDK's FormError gives getErrorCode and getMessage.
 */
public class FormError {
}
