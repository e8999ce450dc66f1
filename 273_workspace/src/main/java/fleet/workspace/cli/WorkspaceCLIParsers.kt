/*
 * Holds one shared logger for the workspace command-line parsing code.
 */
package fleet.workspace.cli

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object WorkspaceCLIParsers {
    val logger: KLogger = KLoggers.logger(WorkspaceCLIParsers::class)
}
