/*
 * Answers the Vim engine's editor-geometry queries for Fleet. The inlay count before any visual
 * position is always reported as zero. Offsets are turned into visual positions by reading the
 * text of a FleetMutableVimEditor. The screen-line, screen-width, padding, range-marker and
 * read-only-fragment members return through helper calls whose code is defined elsewhere.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.EngineEditorHelper
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimRangeMarker
import com.maddyhome.idea.vim.api.VimVisualPosition

class FleetEditorEngineHelper : EngineEditorHelper {
  override fun amountOfInlaysBeforeVisualPosition(editor: VimEditor, pos: VimVisualPosition): Int = 0

  override fun createRangeMarker(editor: VimEditor, startOffset: Int, endOffset: Int): VimRangeMarker = TODO("Not yet implemented")

  override fun getApproximateScreenWidth(editor: VimEditor) = TODOINT()

  override fun getVisualLineAtBottomOfScreen(editor: VimEditor) = TODOINT()

  override fun getVisualLineAtTopOfScreen(editor: VimEditor) = TODOINT()

  override fun handleWithReadonlyFragmentModificationHandler(editor: VimEditor, exception: Exception): Unit = TODOUNIT()

  /**
   * The cast throws ClassCastException for any editor other than FleetMutableVimEditor; the offset
   * is widened to Long for the conversion.
   */
  override fun inlayAwareOffsetToVisualPosition(editor: VimEditor, offset: Int): VimVisualPosition =
    offset.toLong().offsetToVisualPosition((editor as FleetMutableVimEditor).text)

  override fun pad(editor: VimEditor, line: Int, to: Int): String = TODOSTRING()
}
