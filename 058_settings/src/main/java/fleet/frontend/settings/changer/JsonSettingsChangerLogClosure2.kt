/*
 * Supplies a logger keyed to the SettingsChanger class each time it is invoked.
 */
package fleet.frontend.settings.changer

import fleet.common.settings.SettingsChanger
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object JsonSettingsChangerLogClosure2 : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger(SettingsChanger::class)
}
