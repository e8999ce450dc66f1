package fleet.git.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.logger

/**
 * Exists only to own a logger; records are grouped under this class name.
 */
internal object GitRepositoryDiscovery {
  val logger: KLogger = logger<GitRepositoryDiscovery>()
}
