package fleet.plugins.vim.frontend

import andel.editor.MutableEditor

import fleet.api.FileAddress
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.getEditorConfig
import fleet.frontend.editor.editorconfig.getFileAddress

/**
 * Reads the document's file address and editor config from one document state.
 */
internal object FleetMutableVimEditorIndentConfigClosure : (MutableEditor) -> Pair<FileAddress?, EditorConfigs> {
  override fun invoke(editor: MutableEditor): Pair<FileAddress?, EditorConfigs> {
    return editor.document.getFileAddress() to editor.document.getEditorConfig()
  }
}
