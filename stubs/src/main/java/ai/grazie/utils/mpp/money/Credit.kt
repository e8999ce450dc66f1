// Stand-in for the AI platform's credit amount.
package ai.grazie.utils.mpp.money

import java.math.BigDecimal

data class Credit(val amount: BigDecimal) {
  companion object {
    val ZERO: Credit = Credit(BigDecimal.ZERO)
  }
}
