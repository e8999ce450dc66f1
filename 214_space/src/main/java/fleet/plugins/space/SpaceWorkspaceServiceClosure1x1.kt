/*
 * Handles a newly arrived account by logging it and storing it on the service. It then starts two
 * jobs in the plugin scope: one watches workspaces for that account, the other watches templates.
 */
package fleet.plugins.space

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class SpaceWorkspaceServiceClosure1x1(private val service: SpaceWorkspaceService) : suspend (CoroutineScope, SpaceAccount) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, newAccount: SpaceAccount) {
    if (logger.isInfoEnabled) {
      logger.info("New CodeCanvas account ${newAccount.serverUrl}, ${newAccount.displayName}")
    }
    service.account = newAccount
    // The Deferred results are discarded, so invoke returns without waiting for either watcher.
    service.pluginScope.async {
      service.watchWorkspaces(newAccount)
    }
    service.pluginScope.async {
      service.watchTemplates(newAccount)
    }
  }
}
