/*
 * Models a run of tabs whose first tab may differ in width, where offset 0 is the start, 1 ends
 * the first tab and each further offset adds tabWidth.
 */
package elnovia.ui.components.editor

import kotlin.math.roundToLong

data class TextSpanTabsContent(
  val firstTabWidth: Float,
  val tabWidth: Float,
  val fullTabsCount: Int,
  override val rtl: Boolean = false
) : TextSpanContent() {
  override fun coordToOffset(coord: Float, snapToLeft: Boolean): PositionWithinViewport {
    return when {
      // Positions round to the nearest tab boundary; e.g. firstTabWidth 4, tabWidth 8, two full
      // tabs: coord 1 gives 0, coord 3 gives 1, coord 10 gives 1 + round(0.75) = 2.
      coord <= (firstTabWidth / 2) -> PositionWithinViewport(0L, false)
      coord < firstTabWidth -> PositionWithinViewport(1L, false)
      coord >= firstTabWidth + tabWidth * fullTabsCount -> PositionWithinViewport(fullTabsCount + 1L, false)
      else -> PositionWithinViewport(
        1 + (coord - firstTabWidth).toDouble().div(tabWidth).roundToLong(),
        true
      )
    }
  }

  override fun offsetToCoord(offset: Long): Float = when {
    offset == 0L -> 0f
    offset == 1L -> firstTabWidth
    offset < 1 + fullTabsCount -> firstTabWidth + tabWidth * (offset - 1).toInt()
    else -> firstTabWidth + tabWidth * fullTabsCount
  }

  override val width: Float
    get() = firstTabWidth + tabWidth * fullTabsCount
}
