/*
 * BigDecimal.valueOf takes each double's shortest decimal string, so 0.3 minus 0.1 gives 0.2
 * instead of 0.19999999999999998.
 */
package app.calc;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal arithmetic on amounts, free of binary floating-point noise.
 */
public class MathUtil {

    public static double subtract(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    /**
     * Keeps ten decimal places, rounding half up, so 1 / 3 gives 0.3333333333; a zero divisor
     * throws ArithmeticException.
     */
    public static double divide(double a, double b) {
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), 10, RoundingMode.HALF_UP).doubleValue();
    }
}
