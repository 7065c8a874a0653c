/*
 * Its only method always throws IncompatibleClassChangeError and never returns normally.
 */
package com.ironsource.adqualitysdk.sdk.adapter;

public final class IncompatibleChangeErrors {

  public static IncompatibleClassChangeError newIncompatibleChangeError() {
    throw new IncompatibleClassChangeError();
  }
}
