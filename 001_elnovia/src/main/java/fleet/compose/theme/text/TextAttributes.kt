/*
 * Immutable set of text styling values in which every field has a default, so a caller names only
 * what it sets and uses copy() to make variants.
 */
package fleet.compose.theme.text

import androidx.compose.ui.graphics.Color

data class TextAttributes(
  val foregroundColor: Color? = null,
  val backgroundColor: Color? = null,
  val opacity: Float? = null,
  val statusColor: Color? = null,

  val layer: Int = 1,

  val fontModifier: FontModifier? = null,

  val fullLine: Boolean = false,
  val extendToLineEndOnLineCorner: Boolean = false,
  val showEmptyIntervals: Boolean = false,

  val decoration: ElnoviaTextDecoration? = null,
  val borderColor: Color? = null,
  val rounded: Boolean = false,
)
