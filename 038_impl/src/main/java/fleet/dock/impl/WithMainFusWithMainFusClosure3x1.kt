package fleet.dock.impl

import fleet.dock.connectors.fus.FusApiKind
import fleet.dock.connectors.fus.FusSendMachinery
import fleet.net.HttpClientApi
import fleet.reporting.fus.api.FusApi
import fleet.reporting.fus.impl.withFus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Runs the main FUS while the user's consent ([allowed], null until answered) is on, starts the id map
 * report beside it and runs [body] with the main FUS api.
 */
internal class WithMainFusWithMainFusClosure3x1(
  private val httpClientApi: HttpClientApi,
  private val regionUrlMapper: suspend (url: String) -> String,
  private val fusMachinery: FusSendMachinery,
  private val dockVersion: String,
  private val anonymizedMachineIdGenerator: (salt: String, machineId: String) -> String,
  private val body: suspend CoroutineScope.(FusApi) -> Unit,
) : suspend (CoroutineScope, MutableStateFlow<Boolean?>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, allowed: MutableStateFlow<Boolean?>) = coroutineScope {
    // withFus reads a plain on/off flow: consent not yet given counts as off.
    val mainFusStateFlow = MutableStateFlow(allowed.value == true)
    val sync = launch { allowed.collect { mainFusStateFlow.value = it == true } }
    try {
      withFus(httpClientApi, regionUrlMapper, fusMachinery, dockVersion, mainFusStateFlow, FusApiKind.Main, null,
              anonymizedMachineIdGenerator) { fusApi ->
        val idMap = launch {
          WithMainFusWithMainFusClosure3x1x1x1(httpClientApi, regionUrlMapper, fusMachinery, dockVersion, mainFusStateFlow,
                                               anonymizedMachineIdGenerator)(this)
        }
        try {
          body(fusApi)
        }
        finally {
          idMap.cancel()
        }
      }
    }
    finally {
      sync.cancel()
    }
  }
}
