/*
 * Shows an RPC ping readout in a row: a label, a spacer, then either a delayed placeholder or the
 * average of recorded ping times. A coroutine feeds the shared ping state with five initial calls,
 * then one timed call per second.
 */
package fleet.plugins.devkit.frontend.healthcheck

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.api.DiagnosticsApi
import fleet.common.topology.Service
import fleet.compose.theme.components.Delayed
import fleet.compose.theme.components.UiText
import fleet.compose.theme.launchOnce

import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.delay

import kotlin.system.measureTimeMillis
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import elnovia.state

internal class DiagnosticsServiceViewDiagnosticsServiceViewClosure1x2(
  private val diagnosticsService: Service<DiagnosticsApi>,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    rowScope.run {
      UiText("RPC Ping:")
      Spacer(Modifier.width(8.dp))

      val pingState = state { persistentListOf<Long>() }
      val pingValues = read(pingState)
      // Under five samples the placeholder shows; with pings 10, 12, 14, 16, 18 the average 14.0
      // renders as a millisecond duration, 14ms.
      if (pingValues.size < 5) {
        Delayed(content = DiagnosticsServiceViewDiagnosticsServiceViewClosure1x2x1)
      }
      else {
        val avgPing = pingValues.average()
        UiText(avgPing.toDuration(DurationUnit.MILLISECONDS).toString())
      }

      (rowScope as ElnoviaContext).launchOnce {
        // init with 5 calibration ping
        repeat(5) {
          val ping = diagnosticsService.diagnosticsRpcCall(DiagnosticsServiceViewDiagnosticsServiceViewPingClosure1x2x2x1())
          pingState.update(DiagnosticsServiceViewDiagnosticsServiceViewClosure1x2x2x1(ping))
        }
        // then ping
        while (true) {
          // Returns the milliseconds spent inside getWorkspaceConnectionInfo, timed within the RPC
          // call block.
          val ping = diagnosticsService.diagnosticsRpcCall {
            measureTimeMillis {
              it.getWorkspaceConnectionInfo()
            }
          }
          pingState.update(DiagnosticsServiceViewDiagnosticsServiceViewClosure1x2x2x2(ping))
          // The loop has no exit of its own; it ends only when the coroutine is cancelled, such as
          // at this delay.
          delay(1000)
        }
      }
    }
  }
}
