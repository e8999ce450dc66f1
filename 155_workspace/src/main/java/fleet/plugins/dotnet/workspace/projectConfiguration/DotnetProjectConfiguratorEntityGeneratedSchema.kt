/*
 * Holds the numeric ids of the sharedConfiguration and pluginScope attributes and creates
 * DotnetProjectConfiguratorEntityGeneratedImpl instances that receive this schema.
 */
package fleet.plugins.dotnet.workspace.projectConfiguration

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DotnetProjectConfiguratorEntityGeneratedSchema(val sharedConfigurationAttr: Long, val pluginScopeAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = DotnetProjectConfiguratorEntityGeneratedImpl(eid, initialized, this)
}
