package fleet.plugins.dotnet.workspace.projectConfiguration

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.fs.SharedConfiguratorEntity
import fleet.kernel.plugins.PluginScope

class DotnetProjectConfiguratorEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: DotnetProjectConfiguratorEntityGeneratedSchema,
) : BaseEntity(eid, DotnetProjectConfiguratorEntity::class, initialized), DotnetProjectConfiguratorEntity {
  override var sharedConfiguration: SharedConfiguratorEntity?
    get() = this.RTget(entitySchema.sharedConfigurationAttr)
    set(value) {
      this.RTset(entitySchema.sharedConfigurationAttr, value)
    }

  override var pluginScope: PluginScope
    get() = this.RTget(entitySchema.pluginScopeAttr)
    set(value) {
      this.RTset(entitySchema.pluginScopeAttr, value)
    }
}
