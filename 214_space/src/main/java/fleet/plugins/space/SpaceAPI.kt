/*
 * Space plugin API exposing account and workspace services, whose companion is both the plugin key
 * and a shared logger.
 */
package fleet.plugins.space

import fleet.kernel.plugins.Plugin
import libraries.klogging.KLogger
import libraries.klogging.KLoggers

interface SpaceAPI {
  val accountService: SpaceAccountService
  val workspaceService: SpaceWorkspaceService
  companion object : Plugin.Key<SpaceAPI> {
    val logger: KLogger = KLoggers.logger(SpaceAPI::class)
  }
}
