// Stand-in for the AI platform's multiplatform decimal number, the amount of a credit.
package ai.grazie.utils.mpp.money

import java.math.BigDecimal

class Decimal(val value: BigDecimal) : Comparable<Decimal> {
  fun isZero(): Boolean = value.signum() == 0

  fun asDouble(): Double = value.toDouble()

  override fun compareTo(other: Decimal): Int = value.compareTo(other.value)

  override fun equals(other: Any?): Boolean = other is Decimal && value.compareTo(other.value) == 0

  override fun hashCode(): Int = value.stripTrailingZeros().hashCode()

  override fun toString(): String = value.toPlainString()

  companion object {
    val ZERO: Decimal = Decimal(BigDecimal.ZERO)
  }
}
