package fleet.plugins.devkit.frontend.healthcheck

import fleet.api.DiagnosticsApi
import kotlinx.coroutines.CoroutineScope

/** Asks the diagnostics service for a dump of its threads. */
internal class DiagnosticsServiceViewDiagnosticsServiceViewThreadDumpClosure1x8x1 : suspend (CoroutineScope, DiagnosticsApi) -> String {
  override suspend fun invoke(scope: CoroutineScope, api: DiagnosticsApi): String = api.threadDump()
}
