/*
 * Implements RecentRunConfigLinkEntity on top of BaseEntity. Each property is routed through RTget
 * and RTset, using the attribute objects held in the given schema, so that schema must exist
 * before any instance is built.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.run.api.RunConfigEntity
import fleet.util.UID

internal class RecentRunConfigLinkEntityGeneratedImpl(
  eid: EID,
  initialized: Boolean,
  val entitySchema: RecentRunConfigLinkEntityGeneratedSchema,
) : BaseEntity(eid = eid, entityClass = RecentRunConfigLinkEntity::class, initialized = initialized), RecentRunConfigLinkEntity {
  /**
   * None of the uid, config or recent properties caches a value. Each access reads or writes the
   * entity's stored attribute directly.
   */
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr)
    set(value) = RTset(this, entitySchema.uidAttr, value)

  override var config: RunConfigEntity
    get() = RTget(this, entitySchema.configAttr)
    set(value) = RTset(this, entitySchema.configAttr, value)

  override var recent: RecentRunConfigEntity
    get() = RTget(this, entitySchema.recentAttr)
    set(value) = RTset(this, entitySchema.recentAttr, value)
}
