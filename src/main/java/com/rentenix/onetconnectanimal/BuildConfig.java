package com.rentenix.onetconnectanimal;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
