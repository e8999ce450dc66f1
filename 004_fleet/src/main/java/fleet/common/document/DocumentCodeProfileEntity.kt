/*
 * Creates code-profile entities that attach a location, media type, language and storage key to a
 * document inside a change scope, and reads them back through extension properties on
 * DocumentEntity. createCodeProfileEntity inspects the location first, and only for a real file
 * address looks up existing profiles with that location. A match is logged as an error, but a new
 * entity is still built through createNew. The read accessors find the profile through its
 * document attribute.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.kernel.Durable
import fleet.kernel.StorageKey
import fleet.util.logging.logger

internal val logger = logger<DocumentCodeProfileEntity>()

fun ChangeScope.createCodeProfileEntity(
  document: DocumentEntity,
  location: DocumentLocation? = null,
  mediaType: MediaType? = null,
  languageSource: LanguageSource? = null,
  languageId: LanguageId? = null,
  storageKey: StorageKey? = null,
): DocumentCodeProfileEntity {
  // Null, imaginary and invalid-address locations skip the duplicate lookup and go straight to
  // creation.
  if (location == null) {
    return createNew(document, location, mediaType, languageSource, languageId, storageKey)
  }

  if (location.imaginary) {
    return createNew(document, location, mediaType, languageSource, languageId, storageKey)
  }

  if (location.fileAddress == FileAddress.INVALID) {
    return createNew(document, location, mediaType, languageSource, languageId, storageKey)
  }

  // Queries profiles whose location attribute equals this location; only the first result is
  // examined.
  val entities = entities(DocumentCodeProfileEntity.locationAttr, location)
  val duplicatedEntity = entities.firstOrNull()
  if (duplicatedEntity != null) {
    // a profile for this location already exists; report it but still create the new one
    logger.error(IllegalStateException()) {
      "Creating duplicated DocumentCodeProfileEntity for ${location.fileAddress}"
    }
  }
  return createNew(document, location, mediaType, languageSource, languageId, storageKey)
}

/**
 * Sets all six attributes in one new() block, passing nulls through as given.
 */
private fun ChangeScope.createNew(document: DocumentEntity, location: DocumentLocation?, mediaType: MediaType?, languageSource: LanguageSource?, languageId: LanguageId?, storageKey: StorageKey?): DocumentCodeProfileEntity = new(DocumentCodeProfileEntity) {
  it[DocumentCodeProfileEntity.locationAttr] = location
  it[DocumentCodeProfileEntity.documentAttr] = document
  it[DocumentCodeProfileEntity.mediaTypeAttr] = mediaType
  it[DocumentCodeProfileEntity.languageSourceAttr] = languageSource
  it[DocumentCodeProfileEntity.languageIdAttr] = languageId
  it[Durable.storageKeyAttr] = storageKey
}

val DocumentEntity.documentCodeProfile: DocumentCodeProfileEntity?
  get() = entity(DocumentCodeProfileEntity.documentAttr, this)

/**
 * Each of these returns null when the document has no profile or that attribute is null.
 */
val DocumentEntity.languageId: LanguageId? get() = documentCodeProfile?.languageId
val DocumentEntity.mediaType: MediaType? get() = documentCodeProfile?.mediaType
val DocumentEntity.location: DocumentLocation? get() = documentCodeProfile?.location
