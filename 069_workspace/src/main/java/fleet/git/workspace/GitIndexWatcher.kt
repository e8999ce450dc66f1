package fleet.git.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.logger

/**
 * Holder object for the logger only, so log output for this component is tagged by its class.
 */
internal object GitIndexWatcher {
  val logger: KLogger = logger<GitIndexWatcher>()
}
