package com.example.swiplistview;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
