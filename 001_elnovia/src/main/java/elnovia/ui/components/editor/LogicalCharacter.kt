package elnovia.ui.components.editor

import androidx.compose.ui.text.TextLayoutResult

/**
 * Width is stored alongside the layout so callers need not measure again.
 */
internal data class LogicalCharacter(
  val textLayout: TextLayoutResult,
  val isWhitespace: Boolean,
  val width: Float
)
