package fleet.common.document

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.kernel.DurableEntityType

/**
 * What code a document holds: its media type and language, where that language came from, and where the
 * document lives. At most one per document; it goes away with its document.
 */
data class DocumentCodeProfileEntity(override val eid: Int) : Entity {
  companion object : DurableEntityType<DocumentCodeProfileEntity>(DocumentCodeProfileEntity::class, ::DocumentCodeProfileEntity) {
    val documentAttr = requiredRef<DocumentEntity>("document", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    val mediaTypeAttr = optionalValue("mediaType", MediaType.serializer(), Indexing.INDEXED)
    val languageIdAttr = optionalValue("languageId", LanguageId.serializer())
    val languageSourceAttr = optionalValue("languageSource", LanguageSource.serializer())
    val locationAttr = optionalValue("location", DocumentLocation.serializer())
  }

  var document: DocumentEntity by documentAttr
  var mediaType: MediaType? by mediaTypeAttr
  var languageId: LanguageId? by languageIdAttr
  var languageSource: LanguageSource? by languageSourceAttr
  var location: DocumentLocation? by locationAttr
}
