package fleet.plugins.smartMode.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object SmartModeWorker {
  val logger: KLogger = KLoggers.logger(SmartModeWorker::class)
}
