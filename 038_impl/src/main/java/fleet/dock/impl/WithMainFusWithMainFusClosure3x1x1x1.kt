/*
 * Waits 10 seconds, then opens a map-kind FUS session and logs two anonymized machine ids every 12
 * hours, both derived from the salt in the main FUS config. Any failure is caught and logged as a
 * warning instead of escaping.
 */
package fleet.dock.impl

import fleet.dock.connectors.IdMapReports
import fleet.dock.connectors.fus.FusApiKind
import fleet.dock.connectors.fus.FusSendMachinery
import fleet.dock.connectors.fus.JBFusRecorderId
import fleet.dock.connectors.fus.logDock
import fleet.net.HttpClientApi
import fleet.reporting.fus.impl.fusConfigFlow
import fleet.reporting.fus.impl.generateMachineId
import fleet.reporting.fus.impl.saltFromConfig
import fleet.reporting.fus.impl.withFus
import fleet.util.async.catching
import fleet.util.async.firstNotNull
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive

internal class WithMainFusWithMainFusClosure3x1x1x1(
  private val httpClientApi: HttpClientApi,
  private val regionUrlMapper: suspend (url: String) -> String,
  private val fusMachinery: FusSendMachinery,
  private val dockVersion: String,
  private val mainFusStateFlow: MutableStateFlow<Boolean>,
  private val anonymizedMachineIdGenerator: (salt: String, machineId: String) -> String,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Any failure in the delay, withFus or the loop ends in the warning below rather than leaving
    // invoke.
    catching {
      delay(10.seconds)
      withFus(httpClientApi,
        regionUrlMapper,
        fusMachinery,
        dockVersion,
        mainFusStateFlow,
        FusApiKind.Map,
        null,
        anonymizedMachineIdGenerator
      ) { mapFusApi ->
        val fusConfig = fusConfigFlow(httpClientApi.httpClient(), regionUrlMapper, FusApiKind.Main, dockVersion, false)
        // Reports the main FUS machine ids through the map FUS logger, repeating every 12 hours
        while (isActive) {
          // firstNotNull suspends until the main config flow yields a non-null config; it runs on
          // every pass, so a changed salt is used in the next report.
          val mainSalt = saltFromConfig(fusConfig.firstNotNull())
          // Both ids share the main salt but use different recorder ids, the main one and
          // JBFusRecorderId, so one report pairs the two ids for this machine.
          IdMapReports.Report.logDock(
            mapFusApi.eventLogger,
            null,
            generateMachineId(anonymizedMachineIdGenerator, FusApiKind.Main.recorderId, mainSalt),
            generateMachineId(anonymizedMachineIdGenerator, JBFusRecorderId, mainSalt)
          )
          // isActive is checked only after this wait, so the loop stops at most one 12-hour
          // interval after it turns false.
          delay(12.hours)
        }
      }
    }.onFailure { exception ->
      FusLog.logger.warn(exception)
    }
  }
}
