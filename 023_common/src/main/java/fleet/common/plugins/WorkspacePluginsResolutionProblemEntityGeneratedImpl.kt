package fleet.common.plugins

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.bundles.PluginName
import fleet.util.UID

/** Reads and writes the problem's attributes under the ids held by [entitySchema]. */
internal class WorkspacePluginsResolutionProblemEntityGeneratedImpl(
  eid: Int, initialized: Boolean,
  val entitySchema: WorkspacePluginsResolutionProblemEntityGeneratedSchema,
) : BaseEntity(eid, WorkspacePluginsResolutionProblemEntity::class, initialized), WorkspacePluginsResolutionProblemEntity {
  override var uid: UID
    get() = RTget(entitySchema.uidAttr) as UID
    set(value) = RTset(entitySchema.uidAttr, value)

  override var pluginName: PluginName
    get() = RTget(entitySchema.pluginNameAttr) as PluginName
    set(value) = RTset(entitySchema.pluginNameAttr, value)
}
