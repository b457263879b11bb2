package com.belrotor.gifmaker.utils;

/**
 * Static fields, so their values last as long as the process and are shared by all screens.
 */
public class ConstantFlag {

    /** Position of the chosen effect in the effects grid. */
    public static int selectedEffect = 0;
}
