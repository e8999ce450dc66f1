package fleet.plugins.vim.frontend

import andel.editor.MutableEditor
import andel.editor.deleteRanges

import com.maddyhome.idea.vim.common.TextRange

/**
 * Edit that deletes the text of each part of [range].
 */
internal class FleetMutableVimEditorDeleteStringClosure(private val range: TextRange) : (MutableEditor) -> Unit {
  override fun invoke(editor: MutableEditor) {
    editor.deleteRanges(range.startOffsets.indices.map { andel.text.TextRange(range.startOffsets[it], range.endOffsets[it]) })
  }
}
