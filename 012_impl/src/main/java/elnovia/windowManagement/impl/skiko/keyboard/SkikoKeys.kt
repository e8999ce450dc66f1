package elnovia.windowManagement.impl.skiko.keyboard

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/** The logger of the key decoding of AWT key events. */
internal object SkikoKeys {
  val logger: KLogger = KLoggers.logger(SkikoKeys::class)
}
