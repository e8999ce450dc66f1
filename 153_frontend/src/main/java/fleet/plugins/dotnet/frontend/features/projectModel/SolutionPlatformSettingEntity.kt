/*
 * Defines a platform setting whose value changes are copied onto the solution parameters entity it
 * came from.
 */
package fleet.plugins.dotnet.frontend.features.projectModel

import fleet.frontend.settings.layout.SolutionPropertySettingEntity
import fleet.kernel.change
import fleet.kernel.shared
import fleet.plugins.dotnet.common.entities.SolutionParametersEntity

interface SolutionPlatformSettingEntity : SolutionPropertySettingEntity {
  var producer: SolutionParametersEntity

  /**
   * In one change, the setting's own value is set first, and then, in a shared block, the
   * producer's platformAttr receives the same string.
   */
  override suspend fun setValue(newValue: String) {
    change {
      value = newValue
      shared {
        set(producer, SolutionParametersEntity.platformAttr, newValue)
      }
    }
  }
}
