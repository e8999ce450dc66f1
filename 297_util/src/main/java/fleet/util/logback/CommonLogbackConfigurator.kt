package fleet.util.logback

import ch.qos.logback.classic.Level
import ch.qos.logback.classic.LoggerContext
import ch.qos.logback.classic.encoder.PatternLayoutEncoder
import ch.qos.logback.classic.filter.ThresholdFilter
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.Appender
import ch.qos.logback.core.ConsoleAppender
import ch.qos.logback.core.FileAppender
import fleet.util.logging.FleetLogConfiguration
import org.slf4j.Logger
import java.nio.file.Files
import java.nio.file.Path

/** An appender of the program's log and the lowest level it takes. */
sealed class FleetLogAppender {
  abstract val appender: Appender<ILoggingEvent>
  abstract val level: FleetLogConfiguration.Level

  class Constant(override val appender: Appender<ILoggingEvent>, override val level: FleetLogConfiguration.Level) : FleetLogAppender()
}

/**
 * Sets up Logback: the log file `fleet.log` in [logsPath] and warnings on the console, at the level of
 * [FleetLogConfiguration]; subclasses add appenders. [configsPath] is where a `logback.xml` would
 * override all of it.
 */
open class CommonLogbackConfigurator(val configsPath: Path, val logsPath: Path) {
  protected fun encoder(loggerContext: LoggerContext): PatternLayoutEncoder = PatternLayoutEncoder().apply {
    context = loggerContext
    pattern = "%d{yyyy-MM-dd HH:mm:ss.SSS} %-5level [%thread] %X{component:-} %logger{36} - %msg%n"
    start()
  }

  open fun configureAppenders(loggerContext: LoggerContext): Collection<FleetLogAppender> {
    Files.createDirectories(logsPath)
    val file = FileAppender<ILoggingEvent>().apply {
      context = loggerContext
      name = "FleetFile"
      this.file = logsPath.resolve("fleet.log").toString()
      encoder = encoder(loggerContext)
      start()
    }
    val console = ConsoleAppender<ILoggingEvent>().apply {
      context = loggerContext
      name = "FleetConsole"
      encoder = encoder(loggerContext)
      start()
    }
    return listOf(
      FleetLogAppender.Constant(file, FleetLogConfiguration.rootLevel),
      FleetLogAppender.Constant(console, FleetLogConfiguration.Level.WARN),
    )
  }

  /** Replaces the configuration of [loggerContext] by this one. */
  fun configure(loggerContext: LoggerContext) {
    loggerContext.reset()
    val root = loggerContext.getLogger(Logger.ROOT_LOGGER_NAME)
    val appenders = configureAppenders(loggerContext)
    root.level = Level.toLevel(appenders.minOfOrNull { it.level }?.name ?: "INFO")
    for (a in appenders) {
      a.appender.addFilter(ThresholdFilter().apply { setLevel(a.level.name); start() })
      root.addAppender(a.appender)
    }
  }
}
