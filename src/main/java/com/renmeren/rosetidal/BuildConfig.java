package com.renmeren.rosetidal;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.renmeren.rosetidal";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "5.11.04";
  public static final String MODEL_RS520 = "RS520";
  public static final String MODEL_RS250 = "RS250";
  public static final String MODEL_RS150 = "RS150";
  public static final String MODEL_RS201 = "RS201";
  public static final String MODEL_RS130 = "RS150T";
}
