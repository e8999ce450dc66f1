/*
 * Backs WorkspaceResolvedConfigApprovalEntity with an entity whose properties read and write the
 * store through RTget and RTset, using attribute ids taken from the schema object that created it.
 */
package fleet.common.plugins

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.bundles.ResolvedPluginsConfig
import fleet.util.UID

internal class WorkspaceResolvedConfigApprovalEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: WorkspaceResolvedConfigApprovalEntityGeneratedSchema,
) : BaseEntity(eid, WorkspaceResolvedConfigApprovalEntity::class, initialized), WorkspaceResolvedConfigApprovalEntity {

  /**
   * The getter casts to a non-null type, so a stored null or a value of another type makes the
   * read throw.
   */
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(`value`) = RTset(this, entitySchema.uidAttr, `value`)

  override var approvedTarget: ApproveTarget
    get() = RTget(this, entitySchema.approvedTargetAttr) as ApproveTarget
    set(`target`) = RTset(this, entitySchema.approvedTargetAttr, `target`)

  /**
   * Casts to the nullable type, so a null stored value reads as null rather than throwing.
   */
  override var confirmedConfig: ResolvedPluginsConfig?
    get() = RTget(this, entitySchema.confirmedConfigAttr) as ResolvedPluginsConfig?
    set(`config`) = RTset(this, entitySchema.confirmedConfigAttr, `config`)
}
