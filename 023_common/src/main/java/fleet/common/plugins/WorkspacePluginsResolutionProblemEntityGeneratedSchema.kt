/*
 * Holds the uid and pluginName attribute ids and, as entity factory, builds
 * WorkspacePluginsResolutionProblemEntityGeneratedImpl instances that receive this object for
 * their attribute lookups.
 */
package fleet.common.plugins

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

internal class WorkspacePluginsResolutionProblemEntityGeneratedSchema(
  `uidAttr`: Long,
  `pluginNameAttr`: Long,
) : EntityFactory {

  val `uidAttr`: Long = `uidAttr`

  val `pluginNameAttr`: Long = `pluginNameAttr`

  override fun create(eid: Int, initialized: Boolean): Entity = WorkspacePluginsResolutionProblemEntityGeneratedImpl(eid, initialized, this)
}
