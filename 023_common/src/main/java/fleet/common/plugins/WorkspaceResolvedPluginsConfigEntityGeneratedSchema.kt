/*
 * Stores the uid and resolvedPluginsConfig attribute ids and, as entity factory, creates
 * WorkspaceResolvedPluginsConfigEntityGeneratedImpl instances that look those ids up through this
 * object.
 */
package fleet.common.plugins

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

internal class WorkspaceResolvedPluginsConfigEntityGeneratedSchema(
  `uidAttr`: Long,
  `resolvedPluginsConfigAttr`: Long,
) : EntityFactory {

  val `uidAttr`: Long = `uidAttr`

  val `resolvedPluginsConfigAttr`: Long = `resolvedPluginsConfigAttr`

  override fun create(eid: Int, initialized: Boolean): Entity = WorkspaceResolvedPluginsConfigEntityGeneratedImpl(eid, initialized, this)
}
