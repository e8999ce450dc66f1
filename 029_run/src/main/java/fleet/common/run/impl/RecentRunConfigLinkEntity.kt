package fleet.common.run.impl

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.Unique

import fleet.common.run.api.RunConfigEntity
import fleet.kernel.DurableEntityType
import fleet.kernel.SharedEntity

/**
 * One-to-one link between a recent entry and a config; each side is unique, and deleting either
 * deletes the link.
 */
interface RecentRunConfigLinkEntity : SharedEntity {
  @CascadeDeleteBy
  @Unique
  var recent: RecentRunConfigEntity
  @CascadeDeleteBy
  @Unique
  var config: RunConfigEntity

  /** The attributes of the properties above, under the registrar's idents. */
  companion object : DurableEntityType<RecentRunConfigLinkEntity>(RecentRunConfigLinkEntity::class, ::RecentRunConfigLinkEntityData) {
    val RecentAttr = requiredRef<RecentRunConfigEntity>("recent", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    val ConfigAttr = requiredRef<RunConfigEntity>("config", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
  }
}

/** The entity made for [RecentRunConfigLinkEntity]'s type: its properties read and write the type's attributes. */
private data class RecentRunConfigLinkEntityData(override val eid: EID) : RecentRunConfigLinkEntity {
  override var recent: RecentRunConfigEntity by RecentRunConfigLinkEntity.RecentAttr
  override var config: RunConfigEntity by RecentRunConfigLinkEntity.ConfigAttr
}
