package fleet.reporting.fus.impl

import fleet.dock.connectors.fus.FusApiKind
import fleet.dock.connectors.fus.FusSendMachinery
import fleet.net.HttpClientApi
import fleet.reporting.fus.api.FusApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.reflect.KFunction

/**
 * Runs [withFus] with a consent flow that may still be undecided (null counts as not allowed) and a
 * machine id generator given as a function or function reference taking (salt, machineId).
 */
@JvmName("withFusNullableState")
suspend fun withFus(
  httpClientApi: HttpClientApi,
  regionUrlMapper: suspend (String) -> String,
  fusSendMachinery: FusSendMachinery?,
  version: String,
  fusStateFlow: MutableStateFlow<Boolean?>,
  fusKind: FusApiKind,
  validationRuleProducer: @JvmSuppressWildcards CustomRuleProducer?,
  anonymizedMachineIdGenerator: Function<String>,
  body: suspend CoroutineScope.(fusApi: FusApi) -> Unit,
): Unit = coroutineScope {
  val allowed = MutableStateFlow(fusStateFlow.value == true)
  val mirror = launch {
    fusStateFlow.collect { allowed.value = it == true }
  }
  @Suppress("UNCHECKED_CAST")
  val generator: (String, String) -> String =
    if (anonymizedMachineIdGenerator is Function2<*, *, *>) anonymizedMachineIdGenerator as (String, String) -> String
    else { salt, machineId -> (anonymizedMachineIdGenerator as KFunction<String>).call(salt, machineId) }
  try {
    withFus(httpClientApi, regionUrlMapper, fusSendMachinery, version, allowed, fusKind, validationRuleProducer, generator, body)
  }
  finally {
    mirror.cancel()
  }
}
