package com.torronex.wxdj;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name the push client requires for receiving messages; it is scoped to this
         * package name.
         */
        public static final String MIPUSH_RECEIVE="com.torronex.wxdj.permission.MIPUSH_RECEIVE";
    }
}
