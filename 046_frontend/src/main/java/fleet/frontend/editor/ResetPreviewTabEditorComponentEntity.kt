/*
 * Defines an editor component whose document component handles every edit by finding the tab that
 * owns the editor's layout and clearing that tab's preview state in the change scope given to
 * asComponent.
 */
package fleet.frontend.editor

import andel.editor.DocumentComponent
import andel.editor.EditorComponentKey
import andel.operation.Operation
import andel.text.Text

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.takeIfExists

import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.resetPreviewForTab

interface ResetPreviewTabEditorComponentEntity: EditorComponentEntity<DocumentComponent> {
  companion object: EditorComponentKey<DocumentComponent>

  override val editorKey: EditorComponentKey<DocumentComponent>
    get() = Companion

  override fun asComponent(changeScope: ChangeScope): DocumentComponent =
    object : DocumentComponent {
      // Any edit turns the preview tab holding this editor into a regular tab
      override fun edit(before: Text, after: Text, edit: Operation) {
        (editor.takeIfExists()?.layout?.ownerTab())?.let {
          changeScope.resetPreviewForTab(it as TabEntity)
        }
      }
    }
}
