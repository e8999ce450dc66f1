/*
 * Computes the sticky lines for an editor from the first text chunk of its viewport. It finds the
 * syntax tree at that chunk's start and asks namedParents which lines should stick. It then builds
 * a one-line layout for each of those lines. With no chunk, both result lists are empty.
 */
package fleet.frontend.stickyLinesView

import andel.lines.LineBasedHeight
import andel.text.textLines
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import fleet.frontend.lang.syntaxAtOffset
import fleet.frontend.ui.editor.EditorEntityKey
import fleet.frontend.ui.editor.LanguageIdEditorDataKey
import elnovia.ElnoviaContext
import elnovia.readNonReactive
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorVerticalScrollState
import elnovia.ui.components.editor.EditorViewport

internal class StickyLinesViewStickyLinesViewStickyDataClosure1x1(
  private val editorViewportCell: State<EditorViewport>,
  private val parentEditorData: State<EditorData>,
  private val maxCount: Int,
  private val paddingTop: Dp,
) : (ElnoviaContext) -> StickyData {

  override fun invoke(memo: ElnoviaContext): StickyData {
    val viewport = editorViewportCell.value
    // Only the first chunk counts. With none, the let is skipped and the empty StickyData at the
    // end is returned.
    val chunkOpt = viewport.textChunks.values.firstOrNull()

    return chunkOpt?.let { chunk ->
      val offset = chunk.start
      val editorData = parentEditorData.value
      // The !! throws if the editor meta has no EditorVerticalScrollState entry.
      val scrollY = editorData.meta[EditorVerticalScrollState]!!.readNonReactive().position.y
      // ast stays null when there is no EditorEntityKey document or no syntax at the offset.
      // namedParents still receives it.
      val ast = editorData.meta[EditorEntityKey]?.document?.let { doc ->
        syntaxAtOffset(doc, offset)?.astAdjusted
      }
      val stickyLinesIds =
        namedParents(
          ast = ast,
          initialFrom = offset,
          textLines = editorData.text.view().textLines(),
          documentLanguageId = editorData.meta[LanguageIdEditorDataKey],
          folds = editorData.folds,
          parentLinesLayout = editorData.linesLayout,
          editorViewport = viewport,
          stickyLinesMaxCount = maxCount,
          scrollY = scrollY,
          paddingTop = paddingTop
        )

      // Skips the preferredWidth call when there is nothing to lay out.
      val linesCaches = if (stickyLinesIds.isEmpty()) emptyList() else {
        val maxWidth = editorData.linesLayout.preferredWidth()
        // Only the id from each pair is used. Every layout gets the same maxWidth, so all sticky
        // rows share the editor's preferred width.
        stickyLinesIds.map { (id, _) ->
          SingleLineLayout(
            layoutInfo = editorData.linesLayout.line(id)
              .copy(
                // clear indents
                absoluteIndentTop = LineBasedHeight.ZERO,
                // use line height without indents
                layoutHeightInLines = LineBasedHeight.ONE_LINE,
                layoutHeightIndentTop = LineBasedHeight.ZERO,
                layoutHeightIndentBottom = LineBasedHeight.ZERO,
                layoutHeightRestY = 0L,
              ),
            maxWidth = maxWidth
          )
        }
      }

      // linesCaches holds one layout per namedParents entry, in the same order.
      StickyData(namedParents = stickyLinesIds, linesCaches = linesCaches)
    } ?: StickyData(namedParents = emptyList(), linesCaches = emptyList())
  }
}
