package fleet.dock.impl

import fleet.dock.api.DockContextElement
import fleet.dock.connectors.fus.reportingEnabled
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/** Runs [body] with the reporting switch on the coroutine context: nothing is sent unless [enabled]. */
suspend fun <T> withReportingRestrictions(enabled: Boolean, body: suspend CoroutineScope.() -> T): T =
  withContext(DockContextElement(reportingEnabled, enabled), body)
