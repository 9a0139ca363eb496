package com.evdevel.unitymixpanel;

public final class BuildConfig
{
    public static final boolean DEBUG = true;
}
