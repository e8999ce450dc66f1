package fleet.dock.impl

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/** The log of the dock's usage statistics. */
internal object FusLog {
  val logger: KLogger by lazy { KLoggers.logger("fleet.dock.fus") }
}
