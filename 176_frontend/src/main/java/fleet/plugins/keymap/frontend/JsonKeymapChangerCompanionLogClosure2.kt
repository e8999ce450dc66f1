/*
 * Supplies the logger for JsonKeymapChanger, created through KLoggers on each call.
 */
package fleet.plugins.keymap.frontend

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object JsonKeymapChangerCompanionLogClosure2: () -> KLogger {
  override fun invoke(): KLogger {
    return KLoggers.logger(JsonKeymapChanger::class)
  }
}
