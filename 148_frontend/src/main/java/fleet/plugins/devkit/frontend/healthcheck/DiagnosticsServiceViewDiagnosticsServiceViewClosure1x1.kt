/*
 * Shows the workspace connection address in a row: a label, a gap, then a spinner until a
 * diagnostics RPC returns connection info, which then replaces it. The result lives in a state
 * cell that starts null, the task started by launchOnce fills it, and reading the cell picks which
 * branch renders.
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
import fleet.api.DiagnosticsConnectionInfo
import fleet.common.topology.Service
import fleet.compose.theme.components.Delayed
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.UiText
import fleet.compose.theme.launchOnce

import elnovia.state

internal class DiagnosticsServiceViewDiagnosticsServiceViewClosure1x1(
  private val diagnosticsService: Service<DiagnosticsApi>,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(p1: RowScope) {
    with(p1) {
      UiText("Workspace connection:")
      Spacer(Modifier.width(8.dp))
      // Null means not loaded yet, and it is the only value the spinner branch tests for.
      val connectionInfoState = state<DiagnosticsConnectionInfo?> { null }
      (p1 as ElnoviaContext).launchOnce {
        val info = diagnosticsRpcCall(diagnosticsService) { it.getWorkspaceConnectionInfo() }
        connectionInfoState.update { info }
      }

      val connectionInfo = read(connectionInfoState)
      if (connectionInfo == null) {
        Delayed { Spinner() }
      }
      else {
        // A hostname "host" with port 8080 renders as "host:8080".
        UiText(
          text = "${connectionInfo.hostname}:${connectionInfo.port}"
        )
      }
    }
  }
}
