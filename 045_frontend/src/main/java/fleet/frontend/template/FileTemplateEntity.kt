/*
 * Declares the entity type that ties a FileTemplateProvider to a LanguageId. The language id is a
 * required, serializable and indexed attribute, so lookups by language are supported. The provider
 * is required but transient.
 */
package fleet.frontend.template

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.api.workspace.document.LanguageId

internal data class FileTemplateEntity(override val eid: EID) : Entity {
  val languageId by languageIdAttr
  val provider by providerAttr

  companion object : EntityType<FileTemplateEntity>(FileTemplateEntity::class, ::FileTemplateEntity) {
    val languageIdAttr = requiredValue("languageId", LanguageId.serializer(), Indexing.INDEXED)
    val providerAttr = requiredTransient<FileTemplateProvider>("provider")
  }
}
