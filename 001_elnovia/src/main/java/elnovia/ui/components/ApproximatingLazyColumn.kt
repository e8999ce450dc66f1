package elnovia.ui.components

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * Holds the shared logger for the approximating lazy column.
 */
internal object ApproximatingLazyColumn {
  val logger: KLogger = KLoggers.logger(ApproximatingLazyColumn::class)
}
