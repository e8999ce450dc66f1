package elnovia.ui.components.editor

import androidx.compose.ui.text.TextLayoutResult

/**
 * One user-perceived character laid out on its own: its layout [value], whether it shows nothing
 * ([isEmpty], drawn as whitespace), and the width it takes on the grid, stored so callers need not
 * measure again.
 */
data class LogicalCharacter(
  val value: TextLayoutResult,
  val isEmpty: Boolean,
  val width: Float
) {
  val textLayout: TextLayoutResult get() = value

  fun isWhitespace(): Boolean = isEmpty
}
