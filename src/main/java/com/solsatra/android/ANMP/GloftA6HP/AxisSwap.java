/*
 * Plain holder for per-axis source indices and negation flags.
 */
package com.solsatra.android.ANMP.GloftA6HP;

class AxisSwap {
    int negateX;

    int negateY;

    int xSrc;

    int ySrc;
}
