/*
 * Supplies a logger keyed to FileDialogEntity each time this function object is invoked.
 */
package fleet.frontend.filetree.chooser

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object FleetCustomFileChooserImplLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger {
    return KLoggers.logger(FileDialogEntity::class)
  }
}
