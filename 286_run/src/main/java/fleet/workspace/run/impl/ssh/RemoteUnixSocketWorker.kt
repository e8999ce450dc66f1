/*
 * Provides one shared logger, created from this object's class.
 */
package fleet.workspace.run.impl.ssh

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object RemoteUnixSocketWorker {
  /**
   * Created once, when the object is first used.
   */
  val logger: KLogger = KLoggers.logger(RemoteUnixSocketWorker::class)
}
