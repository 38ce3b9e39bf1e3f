package com.selvovia.sdk.verify;

import java.math.BigDecimal;

public class QCProxy {
    /**
     * The exact decimal product, so 0.29 x 100 gives 29 and not 28.
     */
    public static int mul(float a, float b) {
        return new BigDecimal(Float.toString(a)).multiply(new BigDecimal(Float.toString(b))).intValue();
    }
}
