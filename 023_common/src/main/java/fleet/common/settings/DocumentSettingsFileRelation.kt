package fleet.common.settings

import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.CascadeDeleteBy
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
}
