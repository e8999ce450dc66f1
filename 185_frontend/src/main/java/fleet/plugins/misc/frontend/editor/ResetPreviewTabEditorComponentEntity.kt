/*
 * Defines an editor component entity whose DocumentComponent resets the owning tab's preview
 * whenever the document is edited. On each edit, the component goes from the editor to its layout
 * and then to that layout's owner tab. It then calls resetPreviewForTab inside the ChangeScope
 * that was passed to asComponent. The companion entity type is also the key that editorKey
 * returns.
 */
package fleet.plugins.misc.frontend.editor

import andel.editor.DocumentComponent
import andel.editor.EditorComponentKey
import andel.operation.Operation
import andel.text.Text

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.takeIfExists

import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.layout
import fleet.frontend.editor.ownerTab
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.resetPreviewForTab

data class ResetPreviewTabEditorComponentEntity(override val eid: Int) : EditorComponentEntity<DocumentComponent> {
  override val editorKey: EditorComponentKey<DocumentComponent>
    get() = ResetPreviewTabEditorComponentEntity

  override fun asComponent(changeScope: ChangeScope): DocumentComponent = object : DocumentComponent {
    override fun edit(before: Text, after: Text, edit: Operation) {
      // takeIfExists yields null for an editor entity that no longer exists, and the safe calls
      // below carry that null forward.
      val editor = (this@ResetPreviewTabEditorComponentEntity).editor.takeIfExists()
      val editorLayout = editor?.layout
      val tabEntity = editorLayout?.ownerTab()
      // A missing editor, layout or owner tab skips the reset.
      if (tabEntity != null) {
        changeScope.resetPreviewForTab(tabEntity as TabEntity)
      }
    }
  }

  companion object : EntityType<ResetPreviewTabEditorComponentEntity>(ResetPreviewTabEditorComponentEntity::class,
                                                                      ::ResetPreviewTabEditorComponentEntity,
                                                                      EditorComponentEntity),
                     EditorComponentKey<DocumentComponent>
}
