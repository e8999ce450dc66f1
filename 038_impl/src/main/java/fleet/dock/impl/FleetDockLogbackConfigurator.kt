/*
 * Extends the common Logback setup with one more appender: an asynchronous wrapper around a shared
 * delegate, registered at ERROR level.
 */
package fleet.dock.impl

import ch.qos.logback.classic.AsyncAppender
import ch.qos.logback.classic.LoggerContext

import fleet.dock.api.ShipScope
import fleet.util.logback.CommonLogbackConfigurator
import fleet.util.logback.FleetLogAppender
import fleet.util.logging.FleetLogConfiguration

import java.nio.file.Path
import java.util.concurrent.atomic.AtomicReference

class FleetDockLogbackConfigurator(configsPath: Path, logsPath: Path) : CommonLogbackConfigurator(configsPath, logsPath) {
  override fun configureAppenders(loggerContext: LoggerContext): Collection<FleetLogAppender> {
    return super.configureAppenders(loggerContext)
      .plus(
        FleetLogAppender.Constant(
          AsyncAppender().apply {
            name = "WorkspaceNotificationAppenderDelegate"
            context = loggerContext
            // The delegate gets the context and is started before the wrapper starts, so queued
            // events reach a running appender.
            addAppender(appender)
            appender.context = loggerContext
            appender.start()
            start()
          },
          FleetLogConfiguration.Level.ERROR,
        )
      )
  }

  companion object {
    val shipScope = AtomicReference<ShipScope?>()

    /**
     * Held in the companion, so every configurator instance wraps the same delegate object.
     */
    private val appender = FleetDockLogbackConfiguratorCompanionAppenderClosure()
  }
}
