package fleet.common.fs

import com.jetbrains.rhizomedb.Unique

import fleet.bundles.PluginName
import fleet.kernel.SharedEntity

interface SharedConfiguratorEntity : SharedEntity {
  /**
   * Unique, so at most one entity holds a given configuratorId.
   */
  @Unique
  var configuratorId: ConfiguratorId

  var pluginName: PluginName?
}
