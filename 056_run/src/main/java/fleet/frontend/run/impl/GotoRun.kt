/*
 * Holds one shared logger for goto-run code, keyed to the GotoRun class.
 */
package fleet.frontend.run.impl

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object GotoRun {
  val logger: KLogger = KLoggers.logger(GotoRun::class)
}
