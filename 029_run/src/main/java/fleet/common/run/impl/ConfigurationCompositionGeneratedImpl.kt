/*
 * Backs the ConfigurationComposition properties with database attributes: each getter reads and
 * each setter writes through RTget and RTset, using the attribute handles held in entitySchema,
 * which the registrar builds.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.run.api.RunConfigEntity
import fleet.util.UID

class ConfigurationCompositionGeneratedImpl(eid: EID, initialized: Boolean, val entitySchema: ConfigurationCompositionGeneratedSchema) :
  BaseEntity(eid, ConfigurationComposition::class, initialized), ConfigurationComposition {

  /**
   * uid uses the attribute found from DurableEntity::uid, and the value is cast to the declared
   * type on read.
   */
  override var uid: fleet.util.UID
    get() = (RTget(this, entitySchema.uidAttr) as fleet.util.UID)
    set(value) {
      RTset(this, entitySchema.uidAttr, value)
    }

  override var owner: Entity
    get() = (RTget(this, entitySchema.ownerAttr) as Entity)
    set(value) {
      RTset(this, entitySchema.ownerAttr, value)
    }

  override var runConfiguration: RunConfigEntity
    get() = (RTget(this, entitySchema.runConfigurationAttr) as RunConfigEntity)
    set(value) {
      RTset(this, entitySchema.runConfigurationAttr, value)
    }

}
