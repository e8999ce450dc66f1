/*
 * Gives the keymap plugin one shared logger, created on first access.
 */
package fleet.plugins.keymap.frontend

import fleet.util.logging.KLoggers

internal object KeymapLogger {
  val log by lazy { KLoggers.logger(KeymapLogger::class) }
}
