/*
 * Attaches a file-template chooser to an editor and applies templates through it. The
 * fileTemplateChooser property finds the chooser among the editor's components.
 * openFileTemplateChooser creates one that starts with EmptyFileTemplate and shows it as a header
 * modal. applyFileTemplate swaps the chooser's current template in one transaction, cleans up the
 * old template, asks the new one for changes, and then writes those changes in a second
 * transaction.
 */
package fleet.frontend.template

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.getLocationFileAddress
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorModalityPlace
import fleet.frontend.editor.getLayout
import fleet.kernel.change
import fleet.kernel.withEntities
import elnovia.model.ActionContext

val EditorEntity.fileTemplateChooser: FileTemplateChooserEntity?
  get() {
    val choosers = EditorComponentEntity.editorAttr.entities(this).filterIsInstance<FileTemplateChooserEntity>()
    // More than one chooser on an editor fails here, so each editor has at most one chooser; with
    // none, singleOrNull returns null.
    require(choosers.size <= 1) { "Collection contains more than one matching element: ${choosers[0]}, ${choosers[1]}" }
    return choosers.singleOrNull()
  }

fun ChangeScope.openFileTemplateChooser(editor: EditorEntity) {
  // Nothing is created for a removed editor, for one that already has a chooser, or for a
  // read-only document, so repeated calls add no second chooser.
  if (editor.exists() && editor.fileTemplateChooser == null && editor.document.writable) {
    val chooser = FileTemplateChooserEntity.new {
      it[FileTemplateChooserEntity.updatingAttr] = false
      it[FileTemplateChooserEntity.currentTemplateAttr] = EmptyFileTemplate
      it[EditorComponentEntity.editorAttr] = editor
      it[DocumentComponentEntity.documentAttr] = editor.document
    }
    
    // When getLayout returns null, the chooser entity still exists but no modal is registered.
    editor.getLayout()?.registerModalEntity(this, chooser, EditorModalityPlace.Header)
  }
}

suspend fun FileTemplateChooserEntity.applyFileTemplate(actionContext: ActionContext, template: FileTemplate): Unit = withEntities(this) {
  val templateEntity = this@applyFileTemplate
  // swaps in the new template and hands back the previous one
  val oldTemplate: FileTemplate = change {
    val oldValue  = templateEntity.currentTemplate
    set(templateEntity, FileTemplateChooserEntity.currentTemplateAttr, template)
    oldValue
  }
  // Reapplying the current template (by equals) stops here, without cleanup or changes.
  if (oldTemplate == template) return@withEntities

  oldTemplate.cleanup(actionContext)

  val documentAddress = templateEntity.editor.document.getLocationFileAddress()
  // The name keeps the file name up to its first dot, so "Main.test.kt" gives "Main"; with no
  // address it is empty.
  val name = documentAddress?.path?.name.orEmpty().substringBefore('.')
  val changes = template.apply(actionContext, name, documentAddress)

  change {
    set(templateEntity, FileTemplateChooserEntity.updatingAttr, true)
    // updatingAttr is true only inside this transaction, around the writes; null changes write
    // nothing but still toggle the flag.
    changes?.let { changeCurrentTemplate(editor, it) }
    set(templateEntity, FileTemplateChooserEntity.updatingAttr, false)
  }
}

/** The same as [FileTemplateChooserEntity.applyFileTemplate], with the chooser passed first. */
@JvmName("applyFileTemplateTo")
suspend fun applyFileTemplate(fileTemplateChooser: FileTemplateChooserEntity, actionContext: ActionContext, template: FileTemplate): Unit =
  fileTemplateChooser.applyFileTemplate(actionContext, template)
