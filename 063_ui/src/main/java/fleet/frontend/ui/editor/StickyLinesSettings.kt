/*
 * Holds the on/off switch, line limit and extra scroll for sticky lines.
 */
package fleet.frontend.ui.editor

data class StickyLinesSettings(
  val enabled: Boolean,
  val maxLinesCount: Int,
  val extraScroll: Int
)
