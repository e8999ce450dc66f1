/*
 * A suspend callback that ignores its CoroutineScope argument. It passes the api of the captured
 * RunAnythingApi service and the captured project root to createRunAnythingConfigurationEntities.
 */
package fleet.frontend.run.impl.config

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Service
import fleet.protocol.run.RunAnythingApi
import kotlinx.coroutines.CoroutineScope

class RunConfigFileParsingFetchBackendRunAnythingProvidersClosure2x1(private val runAnythingService: Service<RunAnythingApi>, private val projectRootEntity: SharedProjectRootEntity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    createRunAnythingConfigurationEntities(runAnythingService.api, projectRootEntity)
  }
}
