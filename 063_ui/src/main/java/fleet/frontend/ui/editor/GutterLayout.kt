/*
 * GutterLayout holds the widths of the gutter's columns and works out the total gutter width and
 * the horizontal space on each side of the line-number column. The side decides which columns sit
 * to the left of the numbers and which sit to the right. The companion key lets a layout be stored
 * in editor data. For every side, left offset plus line-number width plus right offset equals
 * width.
 */
package fleet.frontend.ui.editor

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import elnovia.ui.components.editor.EditorDataKey

data class GutterLayout internal constructor(
  val side: GutterSide,
  val extensionWidth: Dp,
  val statusWidth: Dp,
  val lineNumberColumnWidth: Dp,
  val widgetColumnWidth: Dp,
  val foldingWidth: Dp,
) {
  val width: Dp = run {
    // the status column gets extra padding only when there is no extension column
    val extensionPadding = when (extensionWidth) {
      0.dp -> gutterPadding
      else -> 0.dp
    }
    // Example with extension 0, status 4, numbers 30, widget 16, folding 12 and padding p: the
    // width is 62 + 2p.
    extensionWidth + statusWidth + extensionPadding + lineNumberColumnWidth + widgetColumnWidth + foldingWidth + gutterPadding
  }
  val lineNumberColumnLeftOffset: Dp = run {
    val extensionPadding = when (extensionWidth) {
      0.dp -> gutterPadding
      else -> 0.dp
    }
    when (side) {
      // On the left side, the same example gives 4 + p.
      GutterSide.Left -> extensionWidth + statusWidth + extensionPadding
      // The Right branch mirrors the Left branch of lineNumberColumnRightOffset, so the two
      // offsets swap when the side changes.
      GutterSide.Right -> gutterPadding + foldingWidth + widgetColumnWidth
    }
  }

  val lineNumberColumnRightOffset: Dp = run {
    val extensionPadding = when (extensionWidth) {
      0.dp -> gutterPadding
      else -> 0.dp
    }
    when (side) {
      // On the left side, the same example gives 28 + p.
      GutterSide.Left -> gutterPadding + foldingWidth + widgetColumnWidth
      GutterSide.Right -> extensionWidth + statusWidth + extensionPadding
    }
  }

  companion object : EditorDataKey<GutterLayout>
}
