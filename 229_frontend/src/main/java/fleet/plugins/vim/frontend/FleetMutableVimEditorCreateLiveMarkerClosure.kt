package fleet.plugins.vim.frontend

import andel.editor.MutableEditor
import andel.text.TextRange

import com.maddyhome.idea.vim.common.LiveRange

/**
 * Edit that puts a range marker over [start, end) and returns it as a live range.
 */
internal class FleetMutableVimEditorCreateLiveMarkerClosure(
  private val start: Int,
  private val end: Int,
) : (MutableEditor) -> LiveRange {
  override fun invoke(editor: MutableEditor): LiveRange {
    val rangeMarkerId = editor.document.createRangeMarker(TextRange(start.toLong(), end.toLong()))
    return FleetMutableVimEditorCreateLiveMarkerClosure1x1(editor, rangeMarkerId)
  }
}
