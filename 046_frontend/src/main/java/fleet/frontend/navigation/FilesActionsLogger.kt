package fleet.frontend.navigation

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/** Logger of the file actions (opening folders and workspaces, saving, downloading). */
internal object FilesActions {
  val logger: KLogger = KLoggers.logger(FilesActions::class)
}
