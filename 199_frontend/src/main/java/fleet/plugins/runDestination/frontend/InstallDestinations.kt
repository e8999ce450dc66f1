package fleet.plugins.runDestination.frontend

import com.jetbrains.rhizomedb.new
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.common.run.api.ProvidedRunConfigEntity
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunTaskConfigEntity
import fleet.common.run.api.findProjectDirectory
import fleet.common.run.api.guessLocation
import fleet.kernel.change
import fleet.kernel.shared
import fleet.plugins.runDestination.common.RunDestinationInstallRequestEntity
import fleet.plugins.runDestination.common.api.findRunDestinationContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Asks the workspace to install run destinations for [runConfigEntity]: a request entity carrying the
 * destination context of the configuration and its task type, which the workspace's installer picks up.
 * Nothing is requested while the project root of the configuration or its context is unknown.
 */
internal fun installDestinations(scope: CoroutineScope, runConfigEntity: RunConfigEntity) {
  scope.launch {
    change {
      shared {
        val root = runConfigEntity.projectRoot() ?: return@shared
        val context = runConfigEntity.findRunDestinationContext(root) ?: return@shared
        new(RunDestinationInstallRequestEntity) {
          it[RunDestinationInstallRequestEntity.RunDestinationContextAttr] = context
          it[RunDestinationInstallRequestEntity.TypeAttr] = runConfigEntity.type
        }
      }
    }
  }
}

private fun RunConfigEntity.projectRoot(): SharedProjectRootEntity? = when (this) {
  is DocumentBasedRunConfigEntity -> type.guessLocation(findProjectDirectory())
  is ProvidedRunConfigEntity -> sharedProjectRootEntity
  is RunTaskConfigEntity -> sharedProjectRootEntity
  else -> null
}
