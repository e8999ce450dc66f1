/*
 * Holds a single logger keyed to this object's class.
 */
package fleet.git.frontend

import fleet.util.logging.KLoggers

internal object GitDocumentDiffWorker {
  val logger = KLoggers.logger(GitDocumentDiffWorker::class)
}
