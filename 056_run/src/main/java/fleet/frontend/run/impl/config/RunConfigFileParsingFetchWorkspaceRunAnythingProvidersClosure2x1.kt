/*
 * A suspend callback that receives the RunAnythingApi service on each call, not when it is built.
 * It runs createRunAnythingConfigurationEntities for the captured project root inside durable, and
 * ignores the scope argument.
 */
package fleet.frontend.run.impl.config

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Service
import fleet.protocol.run.RunAnythingApi
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope

class RunConfigFileParsingFetchWorkspaceRunAnythingProvidersClosure2x1(private val projectRootEntity: SharedProjectRootEntity) : suspend (CoroutineScope, Service<RunAnythingApi>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, runAnythingService: Service<RunAnythingApi>) {
    durable {
      createRunAnythingConfigurationEntities(runAnythingService.api, projectRootEntity)
    }
  }
}
