package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.api.CpuUsage
import fleet.api.DiagnosticsApi
import fleet.api.MemoryUsage
import fleet.common.topology.Service
import fleet.compose.theme.flowCell
import fleet.compose.theme.launchRestart
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.db.durableState
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.state

/**
 * Details of a diagnostics service: connection and ping, process and machine load, the action
 * buttons and a thread dump that reloads whenever the tick changes.
 */
@Composable
internal fun ElnoviaContext.diagnosticsServiceView(diagnosticsService: Service<DiagnosticsApi>, healthCheckTab: HealthCheckTabEntity) {
  Column {
    Row(content = DiagnosticsServiceViewDiagnosticsServiceViewClosure1x1(diagnosticsService))
    Spacer(modifier = Modifier.height(12.dp))

    Row(content = DiagnosticsServiceViewDiagnosticsServiceViewClosure1x2(diagnosticsService))

    cpuUsage("Process CPU", flowCell(body = DiagnosticsServiceViewDiagnosticsServiceViewClosure1x3(diagnosticsService)))

    memoryUsage("Process Memory", flowCell(body = DiagnosticsServiceViewDiagnosticsServiceViewClosure1x4(diagnosticsService)))

    cpuUsage("Machine CPU", flowCell(body = DiagnosticsServiceViewDiagnosticsServiceViewClosure1x5(diagnosticsService)))

    memoryUsage("Machine Memory", flowCell(body = DiagnosticsServiceViewDiagnosticsServiceViewClosure1x6(diagnosticsService)))

    val threadDumpEditorState = durableState(healthCheckTab, "backendHealthCheckThreadDumpError#${diagnosticsService.provider.providerId}", DiagnosticsServiceViewDiagnosticsServiceViewThreadDumpEditorStateClosure1x1)

    val tick = state(DiagnosticsServiceViewDiagnosticsServiceViewTickClosure1x1)

    val pluginScope = LocalPluginScope.current

    Spacer(modifier = Modifier.height(12.dp))

    Column(content = DiagnosticsServiceViewDiagnosticsServiceViewClosure1x7(pluginScope, diagnosticsService, tick, threadDumpEditorState))

    launchRestart(read(tick), block = DiagnosticsServiceViewDiagnosticsServiceViewClosure1x8(threadDumpEditorState, diagnosticsService))
  }
}

@Composable
private fun ElnoviaContext.cpuUsage(title: String, cpuUsageState: Cell<CpuUsage?>) {
  read(cpuUsageState)?.let { cpuUsage ->
    Spacer(modifier = Modifier.height(12.dp))
    Row(modifier = Modifier.width(400.dp)) {
      Column(content = DiagnosticsServiceViewCpuUsageClosure1x1x1(title, cpuUsage))
    }
  }
}

@Composable
private fun ElnoviaContext.memoryUsage(title: String, memoryUsageState: Cell<MemoryUsage?>) {
  read(memoryUsageState)?.let { memoryUsage ->
    Spacer(modifier = Modifier.height(12.dp))
    Row(modifier = Modifier.width(400.dp)) {
      Column(content = DiagnosticsServiceViewMemoryUsageClosure1x1x1(title, memoryUsage))
    }
  }
}
