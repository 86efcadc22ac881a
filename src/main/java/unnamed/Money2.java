package unnamed;

import java.math.BigDecimal;

/**
 * A monetary amount.
 */
public interface Money2 extends Comparable
{
    //------------------------------------------------------------------------
    // Value Conversion
    //
    
    /**
     * Returns the decimal value of this amount.
     */
    public BigDecimal toDecimal();
    
    /**
     * Returns the double-precision floating point
     * of this amount.
     */
    public double toDouble();

    
    //------------------------------------------------------------------------
    // Arithmetic
    //
    
    /**
     * Returns the sum of this amount and
     * the given amount m.
     * @param m the amount to be added to this amount.
     * @return the sum of this amount and the given amount.
     */
    public Money2 add2(Money2 m);
    
    /**
     * Substracts the given amount m from this amount.
     * @param m the value to be subtracted from this amount.
     * @return the substraction of the given amount from this amount.
     */
    public Money2 subtract2(Money2 m);
    
    /**
     * Returns the multiplication of this amount with the given amount.
     * @param m the amount to multiply by this amount.
     * @return the multiplication of this amount with the given amount.
     */
    public Money2 multiply(Money2 m);
    
    /**
     * Returns the negation of this amount.
     */
    public Money2 negate();
    
}
