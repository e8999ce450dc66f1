/*
 * Factory keeping the single settingsChanger attribute id; create wraps each entity id in a
 * SettingsChangerEntityGeneratedImpl along with this schema.
 */
package fleet.common.settings

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

@Suppress("unused")
internal class SettingsChangerEntityGeneratedSchema(val settingsChangerAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return SettingsChangerEntityGeneratedImpl(eid, initialized, this)
  }
}
