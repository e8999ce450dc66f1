/*
 * Exposes a SettingsChanger through a rhizomedb entity: each entity, built from its eid, carries
 * the changer as a required transient attribute named "settingsChanger".
 */
package fleet.common.settings

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class SettingsChangerEntity(override val eid: Int) : Entity {
  val settingsChanger: SettingsChanger by SettingsChangerAttr

  companion object : EntityType<SettingsChangerEntity>(SettingsChangerEntity::class, ::SettingsChangerEntity) {
    val SettingsChangerAttr = requiredTransient<SettingsChanger>("settingsChanger")
  }
}
