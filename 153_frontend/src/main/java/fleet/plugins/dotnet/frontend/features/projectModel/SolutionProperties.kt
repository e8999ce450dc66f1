/*
 * Starts a task for each SolutionParametersEntity that creates a Configuration setting and a
 * Platform setting. Each setting copies the current value, the list of choices and the root, and
 * points its producer back at the parameters entity.
 */
package fleet.plugins.dotnet.frontend.features.projectModel

import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.plugins.dotnet.common.entities.SolutionParametersEntity

private suspend fun createSolutionProperties() {
  launchOnEachEntity(SolutionParametersEntity) {
    // Both entities are created in one change block.
    change {
      new(SolutionConfigurationSettingEntity::class) {
        this.producer = it
        this.name = "Configuration"
        this.value = it.configuration
        this.options = it.configurations
        this.root = it.root
      }

      new(SolutionPlatformSettingEntity::class) {
        this.producer = it
        this.name = "Platform"
        this.value = it.platform
        this.options = it.platforms
        this.root = it.root
      }
    }
  }
}


/**
 * Registers the creation routine as a worker of the contribution scope.
 */
fun ContributionScope.setupSolutionProperties() = worker(::createSolutionProperties)
