// Stand-in for the AI platform's credit amount.
package ai.grazie.utils.mpp.money

data class Credit(val amount: Decimal) {
  companion object {
    val ZERO: Credit = Credit(Decimal.ZERO)
  }
}
