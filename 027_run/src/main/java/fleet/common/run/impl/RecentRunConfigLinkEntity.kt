/*
 * Records which recent-run entry belongs to which run configuration, using one link entity that
 * holds a required reference to each. Both references are unique, so a config and a recent entry
 * each appear in at most one link, and the config and recent properties read those references
 * back.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.run.api.RunConfigEntity
import fleet.kernel.DurableEntityType

data class RecentRunConfigLinkEntity(override val eid: EID) : Entity {
  companion object : DurableEntityType<RecentRunConfigLinkEntity>(RecentRunConfigLinkEntity::class, ::RecentRunConfigLinkEntity) {
    /**
     * Because this reference is unique, RecentRunConfigEntity.link can look up at most one link
     * per recent entry.
     */
    val RecentAttr: Required<RecentRunConfigEntity> = requiredRef("recent", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)

    val ConfigAttr: Required<RunConfigEntity> = requiredRef("config", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
  }

  val config: RunConfigEntity by ConfigAttr
  val recent: RecentRunConfigEntity by RecentAttr
}
