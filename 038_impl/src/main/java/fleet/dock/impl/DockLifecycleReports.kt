package fleet.dock.impl

import fleet.dock.bootstrap.DockStartupStatistics
import fleet.dock.connectors.LifecycleReports
import fleet.dock.connectors.fus.logDock
import fleet.reporting.fus.api.FusApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/** Reports the start and the stop of the dock around its work. */
object DockLifecycleReports {
  /**
   * Logs the app start (with the time since the JVM started), runs [body], and logs the stop (with
   * how long the dock ran) even when [body] fails; without [fusApi] nothing is logged.
   */
  suspend fun <T> reportAppStartStop(
    fusApi: FusApi? = null,
    appType: LifecycleReports.AppType,
    startupStatistics: DockStartupStatistics,
    body: suspend (CoroutineScope) -> T,
  ): T {
    val started = System.currentTimeMillis()
    fusApi?.let { LifecycleReports.AppStartedEvent.logDock(it.eventLogger, null, appType, started - startupStatistics.jvmStartTimeMs()) }
    try {
      return coroutineScope { body(this) }
    }
    finally {
      fusApi?.let { LifecycleReports.AppStoppedEvent.logDock(it.eventLogger, null, appType, System.currentTimeMillis() - started) }
    }
  }
}
