package fleet.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object WorkspacePublishing {
  /**
   * Single logger shared by the workspace publishing code.
   */
  val logger: KLogger = KLoggers.logger(WorkspacePublishing::class)
}
