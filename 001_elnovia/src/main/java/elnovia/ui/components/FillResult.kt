package elnovia.ui.components

import androidx.compose.ui.unit.IntRect

/**
 * What filling a viewport of an incremental column gave: the area the rows cover, the rendered
 * rows, the first and last row index laid out, the height of the whole column and of the rows
 * filled in.
 */
internal data class FillResult(
  val rect: IntRect,
  val rthunks: List<RenderedThunk>,
  val topItem: Int,
  val bottomItem: Int,
  val totalHeight: Int,
  val fillHeight: Int,
)
