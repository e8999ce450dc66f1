/*
 * Gives a threshold either as a fixed Long or as a percentage, which construction requires to lie
 * within 1 to 100.
 */
package fleet.frontend.editor

sealed class TextSearchRangeThreshold {
  data class Explicit(
    val threshold: Long,
  ) : TextSearchRangeThreshold()

  data class DocumentLengthDependant(val percentage: Int) : TextSearchRangeThreshold() {
    init {
      require (percentage in 1..100) {}
    }
  }
}
