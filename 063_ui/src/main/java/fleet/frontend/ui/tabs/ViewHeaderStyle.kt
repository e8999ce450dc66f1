package fleet.frontend.ui.tabs

import androidx.compose.ui.graphics.Color

/**
 * The private constructor means instances cannot be built with this constructor from outside the
 * class.
 */
data class ViewHeaderStyle
private constructor(
    val border: Color,
    val fill: Color,
    val text: Color,
    val bold: Boolean,
    val italic: Boolean,
) {
  /** The same style for a tab that is active or not. */
  fun copy(isActive: Boolean): ViewHeaderStyle = copy(bold = isActive)

  companion object {
    /** The style of a tab header: an active tab's title is bold, a preview tab's (one that groups do not size for) italic. */
    operator fun invoke(border: Color, fill: Color, text: Color, isActive: Boolean, ignoreGroupHeight: Boolean): ViewHeaderStyle =
      ViewHeaderStyle(border, fill, text, bold = isActive, italic = ignoreGroupHeight)
  }
}
