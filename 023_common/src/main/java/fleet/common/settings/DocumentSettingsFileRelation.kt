package fleet.common.settings

import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.LegacyEntityType
import com.jetbrains.rhizomedb.lookupOne
import fleet.common.document.DocumentEntity
import fleet.kernel.SharedEntity

/**
 * Links one document to one shared settings file; the relation is removed when either side is
 * deleted.
 */
internal interface DocumentSettingsFileRelation : SharedEntity {
  @CascadeDeleteBy
  var document: DocumentEntity

  /**
   * Deleting the relation also deletes its settings file.
   */
  @CascadeDelete
  @CascadeDeleteBy
  var settingsFile: SharedSettingsFile

  companion object : LegacyEntityType<DocumentSettingsFileRelation>(DocumentSettingsFileRelation::class)
}

/** The document this settings file is opened in, if a relation links one to it. */
val SharedSettingsFile.document: DocumentEntity?
  get() = lookupOne(DocumentSettingsFileRelation::settingsFile, this)?.document
