/*
 * Holds one logger created for this object's class.
 */
package fleet.git.frontend

import fleet.util.logging.KLoggers

internal object GitHeadWatcher {
  val logger = KLoggers.logger(GitHeadWatcher::class)
}
