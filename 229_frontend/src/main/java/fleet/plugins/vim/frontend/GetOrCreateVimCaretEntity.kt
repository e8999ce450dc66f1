package fleet.plugins.vim.frontend

import andel.editor.Caret

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.requireChangeScope
import com.maddyhome.idea.vim.api.SelectionInfo
import com.maddyhome.idea.vim.state.mode.SelectionType

import fleet.common.document.multiCaretEntity

/**
 * The Vim state entity of this caret in [editor], made on first use with no column, insert start
 * or last selection recorded. Null when the editor has no entity to hang it on.
 */
internal fun Caret.getOrCreateVimCaretEntity(editor: FleetMutableVimEditor): FleetVimCaretEntity? {
  val multiCaretEntity = editor.editorEntity?.multiCaretEntity ?: return null
  entities(FleetVimCaretEntity.MultiCaretEntityAttr, multiCaretEntity)
    .firstOrNull { it.caretId == caretId }
    ?.let { return it }
  return synchronousEdit(editor) {
    requireChangeScope {
      FleetVimCaretEntity.new {
        it[FleetVimCaretEntity.CaretIdAttr] = caretId
        it[FleetVimCaretEntity.MultiCaretEntityAttr] = multiCaretEntity
        it[FleetVimCaretEntity.VimLastColumnAttr] = 0
        it[FleetVimCaretEntity.VimLastSelectionInfo] = SelectionInfo(null, null, SelectionType.CHARACTER_WISE)
      }
    }
  }
}
