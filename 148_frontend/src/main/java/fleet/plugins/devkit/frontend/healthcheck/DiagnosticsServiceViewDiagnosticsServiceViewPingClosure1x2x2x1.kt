/*
 * Times one workspace connection info request in milliseconds and returns that duration,
 * discarding the info itself.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.api.DiagnosticsApi

import kotlin.system.measureTimeMillis

import kotlinx.coroutines.CoroutineScope

internal class DiagnosticsServiceViewDiagnosticsServiceViewPingClosure1x2x2x1 : suspend (CoroutineScope, DiagnosticsApi) -> Long {
  override suspend fun invoke(scope: CoroutineScope, api: DiagnosticsApi): Long =
    measureTimeMillis {
      api.getWorkspaceConnectionInfo()
    }
}
