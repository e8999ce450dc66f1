/*
 * Entity factory keeping attribute ids for the uid, error text and settings file; create passes
 * this factory to each new implementation.
 */
package fleet.common.settings

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SettingsFileParsingErrorEntityGeneratedSchema(val uidAttr: Long, val parsingErrorAttr: Long, val sharedSettingsFileAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = SettingsFileParsingErrorEntityGeneratedImpl(eid, initialized, this)
}
