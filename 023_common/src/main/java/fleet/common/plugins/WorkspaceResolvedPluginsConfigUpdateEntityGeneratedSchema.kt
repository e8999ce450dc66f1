package fleet.common.plugins

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

/** Holds the attribute ids resolved at registration; every entity made here reads through them. */
class WorkspaceResolvedPluginsConfigUpdateEntityGeneratedSchema(
  val uidAttr: Long,
  val timeAttr: Long,
  val updateAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = WorkspaceResolvedPluginsConfigUpdateEntityGeneratedImpl(eid, initialized, this)
}
