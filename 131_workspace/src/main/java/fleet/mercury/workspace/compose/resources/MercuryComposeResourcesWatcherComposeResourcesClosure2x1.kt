/*
 * Takes a project root and a compose resources service, subscribes to that root's flow of custom
 * directories by its id, and writes each emitted list back under the same id.
 */
package fleet.mercury.workspace.compose.resources

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Service
import fleet.mercury.common.compose.resources.setComposeResourcesDirs
import fleet.mercury.protocol.compose.ComposeResourcesApi
import fleet.rpc.client.durable
import kotlinx.coroutines.flow.collectLatest

// Keeps the custom compose resources dirs of a project root in sync with the service, re-subscribing on failures.
internal class MercuryComposeResourcesWatcherComposeResourcesClosure2x1 :
  suspend (SharedProjectRootEntity, Service<ComposeResourcesApi>) -> Unit {
  override suspend fun invoke(
    projectRootEntity: SharedProjectRootEntity,
    composeResourcesService: Service<ComposeResourcesApi>,
  ) {
    durable {
      composeResourcesService.api.run {
        // collectLatest cancels the handling of an older directory list when a newer one arrives,
        // so the newest list is the one being applied.
        getCustomComposeResourcesDirsFlow(projectRootEntity.id).collectLatest { composeResourcesDirs ->
          setComposeResourcesDirs(
            projectRootEntity.id,
            composeResourcesDirs
          )
        }
      }
    }
  }
}
