/*
 * Gives rename session code a single shared logger, visible within this module.
 */
package fleet.frontend.code.rename

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

interface RenameSessionEntity {
  companion object {
    internal val logger: KLogger = KLoggers.logger(RenameSessionEntity::class)
  }
}
