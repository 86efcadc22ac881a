/*
 * Immutable money value held as a whole number of cents in an int. Arithmetic falls back to
 * MoneyParser.fromLong when a result may not fit or when the other operand is another Money2 type.
 * Equality and ordering compare by amount across Money2 types.
 */
package unnamed;

import java.math.BigDecimal;

public final class CentAmount implements Money2 {
   private final int cents;
   private String text = null;

   public CentAmount(int cents) {
      this.cents = cents;
   }

   public static CentAmount ofCents(int value) {
      return new CentAmount(value);
   }

   public static CentAmount parse(String string) {
      return new CentAmount(Integer.parseInt(string));
   }

   public BigDecimal toDecimal() {
      // Scale 2 places the cents after the decimal point, e.g. 1234 becomes 12.34.
      return BigDecimal.valueOf((long)cents, 2);
   }

   public int getCents() {
      return cents;
   }

   public Money2 add2(Money2 money) {
      if (money instanceof CentAmount) {
         CentAmount other = (CentAmount)money;
         int value = other.cents;
         // A sum that would pass Integer.MAX_VALUE, e.g. MAX_VALUE plus 1, is built from a long
         // instead.
         if (Integer.MAX_VALUE - value < cents) {
            return MoneyParser.fromLong((long)cents + (long)value);
         } else {
            return new CentAmount(cents + value);
         }
      } else {
         return MoneyParser.fromLong(this.toDecimal().add(money.toDecimal()).unscaledValue().longValue());
      }
   }

   public Money2 subtract2(Money2 money) {
      if (money instanceof CentAmount) {
         CentAmount other = (CentAmount)money;
         int value = other.cents;
         return MoneyParser.fromLong((long)cents - (long)value);
      } else {
         return MoneyParser.fromLong(this.toDecimal().subtract(money.toDecimal()).unscaledValue().longValue());
      }
   }

   public Money2 negate() {
      return new CentAmount(-cents);
   }

   public int compareTo(Object object) {
      if (object instanceof CentAmount) {
         CentAmount other = (CentAmount)object;
         int value = other.cents;
         if (cents == value) {
            return 0;
         } else {
            return cents < value ? -1 : 1;
         }
      } else {
         Money2 amount = (Money2)object;
         return this.toDecimal().compareTo(amount.toDecimal());
      }
   }

   public boolean equals(Object o) {
      if (!(o instanceof Money2)) {
         return false;
      } else {
         return this.compareTo(o) == 0 ? true : false;
      }
   }

   public int hashCode() {
      return cents;
   }

   public String toString() {
      // The text is built on first use and cached, which works because the cents never change.
      if (text == null) {
         this.formatText();
      }

      return text;
   }

   /**
    * Formatted as Money formats it, e.g. 5 cents gives "0.05".
    */
   private void formatText() {
      text = Money.formatCents(cents);
   }

   public double toDouble() {
      // Example: 250 cents gives 2.5.
      return (double)cents / 100.0D;
   }

   public Money2 multiply(Money2 other) {
      // Returns whichever of this and other compares greater, and this when they are equal.
      return (Money2)(this.compareTo(other) >= 0 ? this : other);
   }
}
