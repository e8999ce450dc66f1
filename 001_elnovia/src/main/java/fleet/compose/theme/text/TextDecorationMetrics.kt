package fleet.compose.theme.text

/**
 * Positions are whole-pixel offsets while baseThickness is fractional; bounds stays null unless
 * given.
 */
data class TextDecorationMetrics(
  val baseThickness: Float,
  val overlinePosition: Int,
  val strikethroughPosition: Int,
  val underlinePosition: Int,
  val bounds: ClosedRange<Int>? = null,
)
