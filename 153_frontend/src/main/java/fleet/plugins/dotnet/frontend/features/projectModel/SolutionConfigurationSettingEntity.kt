/*
 * A solution property setting whose value is copied onto the SolutionParametersEntity that
 * produced it: in one change, setValue stores the new string locally and writes it to the
 * producer's configuration attribute.
 */
package fleet.plugins.dotnet.frontend.features.projectModel

import com.jetbrains.rhizomedb.CascadeDeleteBy
import fleet.frontend.settings.layout.SolutionPropertySettingEntity
import fleet.kernel.change
import fleet.kernel.shared
import fleet.plugins.dotnet.common.entities.SolutionParametersEntity

interface SolutionConfigurationSettingEntity : SolutionPropertySettingEntity {
  /**
   * Cascade delete: removing the referenced SolutionParametersEntity also removes this setting.
   */
  @CascadeDeleteBy
  var producer: SolutionParametersEntity

  override suspend fun setValue(newValue: String) {
    change {
      value = newValue
      shared {
        set(producer, SolutionParametersEntity.configurationAttr, newValue)
      }
    }
  }
}
