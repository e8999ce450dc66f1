/*
 * Lays out a label, an 8 dp gap and a value inside a row. The result of a diagnostics RPC is kept
 * in a nullable state cell that starts empty. The launched coroutine writes that cell, and the
 * later read decides which branch renders.
 */
package fleet.plugins.devkit.frontend

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.api.DiagnosticsConnectionInfo
import fleet.common.topology.ServiceEntity
import fleet.compose.theme.components.Delayed
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.UiText
import fleet.compose.theme.launchOnce
import fleet.plugins.smartMode.common.DiagnosticsService

import elnovia.StateCell
import elnovia.state

// Row content: fetches the workspace connection once and shows "hostname:port", with a delayed spinner until it arrives.
internal class HealthCheckTabEntityDiagnosticsServiceViewClosure1x1(private val diagnosticsService: DiagnosticsService) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    row.UiText("Workspace connection:")
    (row as ElnoviaContext).Spacer(Modifier.width(8.dp))
    // Null means the value is still loading, and the branch below relies on that; only the
    // coroutine writes a value.
    val connectionInfoState: StateCell<DiagnosticsConnectionInfo?> = row.state { null }
    (row as ElnoviaContext).launchOnce {
      // Queries the workspace through diagnosticsRpcCall with the injected service; the cell stays
      // null until this call returns.
      val connectionInfo = diagnosticsRpcCall(diagnosticsService) { it.getWorkspaceConnectionInfo() }
      connectionInfoState.update { connectionInfo }
    }
    // While this read yields null, the spinner path is taken.
    val connectionInfo = row.read(connectionInfoState)
    if (connectionInfo == null)
      (row as ElnoviaContext).Delayed { Spinner() }
    else
      row.UiText(connectionInfo.hostname + ":" + connectionInfo.port)
  }
}
