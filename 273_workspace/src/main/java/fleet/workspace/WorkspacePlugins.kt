package fleet.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * Holds a logger named after this object for the workspace package.
 */
internal object WorkspacePlugins {
  val logger: KLogger = KLoggers.logger(WorkspacePlugins::class)
}
