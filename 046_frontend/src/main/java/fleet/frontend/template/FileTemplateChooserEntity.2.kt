/*
 * Keeps one file template chooser per editor. Opening creates the chooser with an empty template
 * and registers it as a header modal. Applying a template swaps the stored one, cleans up the old
 * one, builds a filename from the document address and writes the new result into the editor.
 */
package fleet.frontend.template

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookup
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.locationFileAddress
import fleet.frontend.editor.EditorModalityPlace
import fleet.frontend.editor.layout
import fleet.kernel.change
import fleet.kernel.withEntities
import fleet.util.singleOrNullOrThrow
import elnovia.model.ActionContext

public interface FileTemplateChooserEntity : Entity {
  public var editor: EditorEntity

  public var currentTemplate: FileTemplate

  public var document: DocumentEntity
  public var updating: Boolean
}

/**
 * Finds the chooser whose editor attribute points at this editor, or null when there is none.
 */
public val EditorEntity.fileTemplateChooser: FileTemplateChooserEntity?
  get() = lookup(FileTemplateChooserEntity::editor, this).singleOrNullOrThrow()

public fun ChangeScope.openFileTemplateChooser(editor: EditorEntity) {
  // The null check stops this function from attaching a second chooser to the same editor.
  if (editor.exists() && editor.fileTemplateChooser == null && editor.document.writable) {
    val chooser = new(FileTemplateChooserEntity::class) {
      currentTemplate = EmptyFileTemplate
      updating = false
      this.editor = editor
      this.document = editor.document
    }
    editor.layout?.registerModalEntity(this, chooser, EditorModalityPlace.Header)
  }
}

public suspend fun FileTemplateChooserEntity.applyFileTemplate(actionContext: ActionContext, template: FileTemplate) {
  withEntities(this) {
    // The swap and the read of the previous template happen in one change.
    val oldTemplate = change {
      val oldTemplate = currentTemplate
      currentTemplate = template
      oldTemplate
    }

    // Choosing the current template again skips both cleanup and reapply.
    if(oldTemplate == template) return@withEntities

    oldTemplate.cleanup(actionContext)
    val address = this@applyFileTemplate.editor.document.locationFileAddress
    // Keeps the text before the first dot, so "report.tar.gz" gives "report"; with no address the
    // filename is "".
    val filename = address?.path?.name?.substringBefore('.') ?: ""
    val applyFileTemplate: FileTemplate.Result = template.apply(actionContext, filename, address)

    // The chooser is flagged as updating while the template result is written into the editor
    change {
      updating = true
      changeCurrentTemplate(editor, applyFileTemplate)
      updating = false
    }
  }
}
