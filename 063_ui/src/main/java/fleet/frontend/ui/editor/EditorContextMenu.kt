package fleet.frontend.ui.editor

import andel.editor.DocumentComponent
import andel.editor.EditorComponentKey

import fleet.frontend.editor.components.EditorPopupEntity

import com.jetbrains.rhizomedb.LegacyEntityType

import elnovia.model.ActionContext

interface EditorContextMenu: EditorPopupEntity {
  companion object : LegacyEntityType<EditorContextMenu>(EditorContextMenu::class), EditorComponentKey<DocumentComponent> {
    /**
     * The popup key every context-menu entity reports; code looking up this popup by key must use
     * the same string.
     */
    const val ContextMenuKey: String = "editor-context-menu"
  }
  override val popupKey: String get() = ContextMenuKey
  var editorActionContext: ActionContext
}
