/*
 * Provides a single shared logger named after the ProjectRootsWorker object.
 */
package fleet.workspace.project

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object ProjectRootsWorker {
    val log: KLogger = KLoggers.logger(ProjectRootsWorker::class)
}
