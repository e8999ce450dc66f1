package fleet.common.plugins

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.bundles.ResolvedPluginsConfig
import fleet.util.UID

// THIS CODE IS GENERATED. EDIT IT AT YOUR OWN PERIL.
class WorkspaceResolvedConfigApprovalEntityGeneratedImpl(eid: Int, initialized: Boolean,
                                                         val entitySchema: WorkspaceResolvedConfigApprovalEntityGeneratedSchema) : BaseEntity(eid, WorkspaceResolvedConfigApprovalEntity::class, initialized), WorkspaceResolvedConfigApprovalEntity {

  /**
   * Reads and writes go through the attribute id held by entitySchema; the cast fails at runtime
   * if the stored value is not a UID.
   */
  override var uid: UID
    get() = RTget(entitySchema.uidAttr) as UID
    set(value) = RTset(entitySchema.uidAttr, value)

  /**
   * Non-null cast, so a missing value throws instead of returning null.
   */
  override var approvedTarget: ApproveTarget
    get() = RTget(entitySchema.approvedTargetAttr) as ApproveTarget
    set(value) = RTset(entitySchema.approvedTargetAttr, value)

  /**
   * Nullable cast: null means no config has been confirmed yet.
   */
  override var confirmedConfig: ResolvedPluginsConfig?
    get() = RTget(entitySchema.confirmedConfigAttr) as ResolvedPluginsConfig?
    set(value) = RTset(entitySchema.confirmedConfigAttr, value)
}
