/*
 * Defines the editor context menu as a popup entity that carries the ActionContext for its actions
 * in a required transient attribute. Its companion is both the entity type, built on
 * EditorPopupEntity, and an editor component key for DocumentComponent.
 */
package fleet.frontend.ui.editor

import andel.editor.DocumentComponent
import andel.editor.EditorComponentKey
import com.jetbrains.rhizomedb.EntityType
import fleet.frontend.editor.components.EditorPopupEntity
import elnovia.model.ActionContext

internal data class EditorContextMenu(override val eid: Int) : EditorPopupEntity {
  companion object : EntityType<EditorContextMenu>(EditorContextMenu::class, ::EditorContextMenu, EditorPopupEntity), EditorComponentKey<DocumentComponent> {
    const val ContextMenuKey: String = "editor-context-menu"

    val EditorActionContextAttr = requiredTransient<ActionContext>("editorActionContext")
  }

  val editorActionContext: ActionContext by EditorActionContextAttr

  /**
   * Every context menu entity reports the same fixed key, so popups of this kind share one
   * identity.
   */
  override val popupKey: String
    get() = ContextMenuKey
}
