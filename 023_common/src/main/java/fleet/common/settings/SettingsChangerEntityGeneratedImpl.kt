/*
 * Implements SettingsChangerEntity on BaseEntity and stores the SettingsChanger object itself as
 * the attribute value. The extension functions that loop over changer entities get the changer
 * through this getter.
 */
package fleet.common.settings

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

internal class SettingsChangerEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: SettingsChangerEntityGeneratedSchema,
) : BaseEntity(eid, fleet.common.settings.SettingsChangerEntity::class, initialized), fleet.common.settings.SettingsChangerEntity {
  override var settingsChanger: SettingsChanger
    get() = RTget(this, entitySchema.settingsChangerAttr) as SettingsChanger
    set(value) {
      RTset(this, entitySchema.settingsChangerAttr, value)
    }
}
