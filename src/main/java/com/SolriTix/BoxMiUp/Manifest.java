package com.SolriTix.BoxMiUp;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Holds the C2D_MESSAGE permission string under this app's package name.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.SolriTix.BoxMiUp.permission.C2D_MESSAGE";
    }
}
