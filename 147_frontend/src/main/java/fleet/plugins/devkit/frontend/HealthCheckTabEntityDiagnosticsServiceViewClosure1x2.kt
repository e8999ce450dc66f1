/*
 * Shows an RPC ping row: a label, a spacer, then either a delayed placeholder or the mean of the
 * stored ping samples as a duration. A coroutine launched once from the row fills the sample list
 * through the diagnostics service. The branch below picks what to show from the samples read at
 * composition time.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.topology.ServiceEntity
import fleet.compose.theme.components.Delayed
import fleet.compose.theme.components.UiText
import fleet.compose.theme.launchOnce
import fleet.plugins.smartMode.common.DiagnosticsService
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.delay
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import elnovia.state

internal class HealthCheckTabEntityDiagnosticsServiceViewClosure1x2(private val diagnosticsService: DiagnosticsService) : @Composable (RowScope) -> Unit {
  @Composable override operator fun invoke(rowScope: RowScope): Unit {
    rowScope.UiText("RPC Ping:")
    (rowScope as ElnoviaContext).Spacer(Modifier.width(8.dp))
    // The sample list lives in row state and starts empty; in this file, only the launched
    // coroutine below updates it.
    val pingState = rowScope.state<PersistentList<Long>> { persistentListOf<Long>() }
    val pingValues = rowScope.read(pingState)
    // With fewer than five samples no mean is shown yet, so the first value appears only after the
    // initial burst of five calls.
    if ((pingValues.size < 5)) {
      (rowScope as ElnoviaContext).Delayed(content = HealthCheckTabEntityDiagnosticsServiceViewClosure1x2x1)
    } else {
      // average() gives a Double read as milliseconds; for example, samples 10, 20, 30, 40 and 50
      // give 30.0, shown as 30ms.
      val rpcLatency = pingValues.average().toDuration(DurationUnit.MILLISECONDS)
      rowScope.UiText(rpcLatency.toString())
    }
    (rowScope as ElnoviaContext).launchOnce {
      // five initial samples, then one sample per second
      repeat(5, { val ping = diagnosticsService.diagnosticsRpcCall(HealthCheckTabEntityDiagnosticsServiceViewPingClosure1x2x2x1()) as Long
      pingState.update(HealthCheckTabEntityDiagnosticsServiceViewClosure1x2x2x1(ping)) })
      // The call result is cast to Long, so a result of any other type throws ClassCastException
      // inside the launched coroutine.
      while ((true)) { val ping = diagnosticsService.diagnosticsRpcCall(HealthCheckTabEntityDiagnosticsServiceViewPingClosure1x2x2x2()) as Long
      pingState.update(HealthCheckTabEntityDiagnosticsServiceViewClosure1x2x2x2(ping))
      delay(1000L)
       }
    }
  }
}
