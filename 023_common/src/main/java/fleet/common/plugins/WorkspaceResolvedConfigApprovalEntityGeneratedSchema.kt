/*
 * Keeps the attribute ids for uid, approvedTarget and confirmedConfig and serves as the entity
 * factory, creating WorkspaceResolvedConfigApprovalEntityGeneratedImpl objects that read those ids
 * back through this instance.
 */
package fleet.common.plugins

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

internal class WorkspaceResolvedConfigApprovalEntityGeneratedSchema(
  `uidAttr`: Long,
  `approvedTargetAttr`: Long,
  `confirmedConfigAttr`: Long,
) : EntityFactory {

  val `uidAttr`: Long = `uidAttr`

  val `approvedTargetAttr`: Long = `approvedTargetAttr`

  val `confirmedConfigAttr`: Long = `confirmedConfigAttr`

  override fun create(eid: Int, initialized: Boolean): Entity = WorkspaceResolvedConfigApprovalEntityGeneratedImpl(eid, initialized, this)
}
