/*
 * Sets up the FUS send machinery for the dock, with an HTTP client from httpClientApi and a data
 * directory under the caches path. It then runs withFusAllowedStateFlow with
 * mainFusAllowedStateFlow and a WithMainFusWithMainFusClosure3x1 that carries the remaining
 * arguments.
 */
package fleet.dock.impl

import fleet.dock.connectors.fus.mainFusAllowedStateFlow
import fleet.net.HttpClientApi
import fleet.reporting.fus.api.FusApi
import fleet.reporting.fus.impl.withFusSendMachinery
import java.nio.file.Path
import kotlin.io.path.div
import kotlinx.coroutines.CoroutineScope

/**
 * For example, a cachesPath of /c gives /c/fus_data/DOCK as the data directory.
 */
suspend fun withMainFus(
  cachesPath: Path,
  httpClientApi: HttpClientApi,
  regionUrlMapper: suspend (url: String) -> String,
  dockVersion: String,
  anonymizedMachineIdGenerator: (salt: String, machineId: String) -> String,
  body: suspend CoroutineScope.(FusApi) -> Unit,
) = withFusSendMachinery({ httpClientApi.httpClient() },
  cachesPath /"fus_data"/"DOCK",
) { _, fusMachinery ->
  withFusAllowedStateFlow(
    mainFusAllowedStateFlow,
    WithMainFusWithMainFusClosure3x1(httpClientApi, regionUrlMapper, fusMachinery, dockVersion, anonymizedMachineIdGenerator, body)
  )
}
