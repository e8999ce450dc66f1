/*
 * For each solution parameters entity, a worker creates two setting entities in one change block,
 * one for configuration and one for platform. Each gets the entity's option list and root, plus a
 * getter and setter for the matching attribute. cascadeDelete links each setting to its producer
 * entity.
 */
package fleet.plugins.dotnet.frontend.features.projectModel

import fleet.frontend.settings.layout.SolutionPropertySettingEntity
import fleet.kernel.cascadeDelete
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.shared
import fleet.plugins.dotnet.common.entities.SolutionParametersEntity

// Publishes "Configuration" and "Platform" settings for every solution parameters entity.
private suspend fun createSolutionProperties() {
  launchOnEachEntity(SolutionParametersEntity) { producer ->
    change {
      val setting = new(SolutionPropertySettingEntity) {
        it[SolutionPropertySettingEntity.NameAttr] = "Configuration"
        it[SolutionPropertySettingEntity.OptionsAttr] = producer.configurations
        it[SolutionPropertySettingEntity.RootAttr] = producer.root
        // The lambda reads the attribute each time it is called, so it sees later changes instead
        // of a copy taken at creation.
        it[SolutionPropertySettingEntity.GetValueFnAttr] = { producer[SolutionParametersEntity.configurationAttr] }
        // The write is wrapped in a shared block of its own rather than this change block.
        it[SolutionPropertySettingEntity.SetValueFnAttr] = { newValue ->
          shared { producer[SolutionParametersEntity.configurationAttr] = newValue }
        }
      }
      // Links this setting to the producer, so deleting the solution entity also deletes the
      // setting.
      cascadeDelete(producer, setting)
      val platformSetting = new(SolutionPropertySettingEntity) {
        it[SolutionPropertySettingEntity.NameAttr] = "Platform"
        it[SolutionPropertySettingEntity.OptionsAttr] = producer.platforms
        it[SolutionPropertySettingEntity.RootAttr] = producer.root
        it[SolutionPropertySettingEntity.GetValueFnAttr] = { producer[SolutionParametersEntity.platformAttr] }
        it[SolutionPropertySettingEntity.SetValueFnAttr] = { newValue ->
          shared { producer[SolutionParametersEntity.platformAttr] = newValue }
        }
      }
      cascadeDelete(producer, platformSetting)
    }
  }
}

fun ContributionScope.setupSolutionProperties() {
  // Registers the function so it runs as a worker in this contribution scope.
  worker(::createSolutionProperties)
}
