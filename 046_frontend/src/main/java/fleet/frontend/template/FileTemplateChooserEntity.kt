/*
 * Stores the template now applied to an editor's document and an updating flag, and lists the
 * templates for the document's language and location. Any commit made while updating is false
 * deletes the chooser, so a template switch must set updating first.
 */
package fleet.frontend.template

import andel.editor.DocumentComponent
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.exists
import fleet.common.document.languageId
import fleet.common.document.locationFileAddress
import fleet.frontend.editor.EditorComponentEntity

interface FileTemplateChooserEntity : EditorComponentEntity<DocumentComponent>, RetractableEntity {
  var currentTemplate: FileTemplate
  var updating: Boolean

  fun getFileTemplates(): List<FileTemplate> {
    return fileTemplates(editor.document.languageId, editor.document.locationFileAddress)
  }

  override fun asComponent(changeScope: ChangeScope): DocumentComponent {
    return object : DocumentComponent {
      // Any commit that is not part of a template update removes the chooser.
      override fun onCommit() {
        // exists() skips a chooser that is already gone.
        if (exists() && !updating) {
          changeScope.delete(this@FileTemplateChooserEntity)
        }
      }
    }
  }
}
