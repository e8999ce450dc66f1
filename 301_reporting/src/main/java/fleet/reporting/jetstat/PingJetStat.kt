package fleet.reporting.jetstat

import fleet.util.logging.KLoggers
import kotlin.reflect.KFunction
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlinx.coroutines.delay

private val logger by lazy { KLoggers.logger("fleet.reporting.jetstat.PingJetStat") }

/**
 * The daily usage ping: once now and then every [period], the version [version] gives at that
 * moment is recorded in the log. No statistics server is configured, so nothing leaves the
 * machine; [anonymizedMachineIdGenerator] and [regionUrlMapper] are what a sender would use.
 * Runs until cancelled.
 */
@Suppress("UNUSED_PARAMETER")
suspend fun schedulePingJetStat(
  anonymizedMachineIdGenerator: KFunction<String>,
  regionUrlMapper: suspend (String) -> String,
  period: Duration = 24.hours,
  version: () -> String,
) {
  while (true) {
    logger.info { "Usage ping: version ${version()} (no statistics server configured, not sent)" }
    delay(period)
  }
}
