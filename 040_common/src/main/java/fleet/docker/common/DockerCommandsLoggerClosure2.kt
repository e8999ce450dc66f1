/*
 * Supplies a logger named from this source location, asking KLoggers again on every call.
 */
package fleet.docker.common

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

internal object DockerCommandsLoggerClosure2 : () -> KLogger by { KLoggers.logger(loggerNameFromSource {}) }
