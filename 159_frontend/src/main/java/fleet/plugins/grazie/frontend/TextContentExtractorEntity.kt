/*
 * Database entity that pairs a language id with the text content extractor for it. The language
 * attribute has a unique index, so a lookup by language finds at most one entity.
 */
package fleet.plugins.grazie.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.api.workspace.document.LanguageId

internal data class TextContentExtractorEntity(override val eid: EID) : Entity {
  val language: LanguageId by Language
  val extractor: TextContentExtractor by Extractor

  companion object : EntityType<TextContentExtractorEntity>(TextContentExtractorEntity::class, ::TextContentExtractorEntity) {
    val Language = requiredTransient<LanguageId>("language", Indexing.UNIQUE)
    val Extractor = requiredTransient<TextContentExtractor>("extractor")
  }
}
