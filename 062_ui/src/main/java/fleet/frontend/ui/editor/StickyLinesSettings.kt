/*
 * Internal value grouping the sticky-lines on switch, line count limit and extra scroll.
 */
package fleet.frontend.ui.editor

internal data class StickyLinesSettings(
  val enabled: Boolean,
  val maxLinesCount: Int,
  val extraScroll: Int,
)
