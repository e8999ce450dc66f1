/*
 * Factory holding the numeric attribute ids of the document-settings relation; create hands the
 * entity id, initialized flag and this schema to DocumentSettingsFileRelationGeneratedImpl.
 */
package fleet.common.settings

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

@Suppress("unused")
internal class DocumentSettingsFileRelationGeneratedSchema(val uidAttr: Long, val documentAttr: Long, val settingsFileAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return DocumentSettingsFileRelationGeneratedImpl(eid, initialized, this)
  }
}
