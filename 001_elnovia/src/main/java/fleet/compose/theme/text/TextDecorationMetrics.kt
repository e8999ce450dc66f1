/*
 * Holds a float base thickness, integer overline, strikethrough and underline positions, and
 * optional vertical bounds that default to null. The secondary constructor stores an IntRange
 * argument as those bounds.
 */
package fleet.compose.theme.text

data class TextDecorationMetrics(
  val baseThickness: Float,
  val overlinePosition: Int,
  val strikethroughPosition: Int,
  val underlinePosition: Int,
  val bounds: ClosedRange<Int>? = null,
) {
  /** The form naming the thickness [decorationThickness] and the bounds [verticalRange]. */
  constructor(
    decorationThickness: Float,
    overlinePosition: Int,
    strikethroughPosition: Int,
    underlinePosition: Int,
    verticalRange: IntRange,
  ) : this(decorationThickness, overlinePosition, strikethroughPosition, underlinePosition, verticalRange as ClosedRange<Int>)
}
