package fleet.frontend.template

import andel.editor.DocumentComponent
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.ensureMutable
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.setValue
import fleet.common.document.languageId
import fleet.common.document.locationFileAddress
import fleet.frontend.editor.EditorComponentEntity
import kotlinx.serialization.builtins.serializer

/**
 * Chooser attached to an editor's document. It lives only until an unrelated commit arrives, so it
 * disappears as soon as the user edits.
 */
data class FileTemplateChooserEntity(override val eid: EID) : EditorComponentEntity<DocumentComponent>, RetractableEntity {
  /** Setting it writes in the change running on the thread. */
  var currentTemplate: FileTemplate
    get() = this[currentTemplateAttr]
    set(value) = ensureMutable().setValue(eid, currentTemplateAttr.attr, value)

  /**
   * Set while a template update is in progress so that the commit caused by the update does not
   * remove the chooser.
   */
  val updating: Boolean by updatingAttr

  val fileTemplates: List<FileTemplate>
    get() = fileTemplates(editor.document.languageId, editor.document.locationFileAddress)

  companion object : EntityType<FileTemplateChooserEntity>(FileTemplateChooserEntity::class, ::FileTemplateChooserEntity,
                                                           EditorComponentEntity) {
    val currentTemplateAttr: Required<FileTemplate> = requiredTransient("currentTemplate")
    val updatingAttr: Required<Boolean> = requiredValue("updating", Boolean.serializer())
  }

  override fun asComponent(changeScope: ChangeScope): DocumentComponent {
    return object : DocumentComponent {
      // Any commit that is not part of a template update removes the chooser.
      override fun onCommit() {
        if (exists() && !updating) {
          changeScope.delete(this@FileTemplateChooserEntity)
        }
      }
    }
  }
}
