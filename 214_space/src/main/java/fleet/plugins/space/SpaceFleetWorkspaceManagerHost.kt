/*
 * Handles workspace-manager auth events for one server. A successful token refresh saves the new
 * refresh token in the keychain. An auth failure or refresh error deletes each SpaceAccount with
 * this server URL, posts a notification and terminates the lifetime source.
 */
package fleet.plugins.space

import circlet.platform.api.oauth.TokenInfo
import circlet.platform.workspaces.WorkspaceConfiguration
import circlet.platform.workspaces.WorkspaceManagerHost
import com.jetbrains.rhizomedb.entities
import fleet.dock.api.KeychainApi
import fleet.kernel.plugins.PluginScope
import fleet.util.async.catching
import fleet.util.logging.KLoggers
import libraries.coroutines.extra.LifetimeSource

class SpaceFleetWorkspaceManagerHost(
  private val server: String,
  private val pluginScope: PluginScope,
  private val keychainApi: KeychainApi,
  val lifetimeSource: LifetimeSource
) : WorkspaceManagerHost() {

  override suspend fun authFailed(status: String?, message: String?) {
    logger.info { "CodeCanvas auth failed: $message" }
    // Falls back from message to status to a fixed text, so the notification is never given null.
    showNotificationAndRemoveWorkspaceManager(pluginScope, message ?: status ?: "auth failed")
    super.authFailed(status, message)
  }

  override suspend fun refreshToken(token: TokenInfo, wsConfig: WorkspaceConfiguration): TokenInfo {
    return catching {
      super.refreshToken(token, wsConfig).also {
        // keep the new refresh token in the keychain
        it.refreshToken?.let {
          // The keychain key comes from the workspace config's server, not the constructor's
          // server.
          keychainApi.setPassword(keychainKey(wsConfig.server), it)
        }
      }
    }.onFailure {
      logger.info(it) { "Failed to get refresh token: ${it.message}" }
      showNotificationAndRemoveWorkspaceManager(pluginScope, it.message ?: it.toString())
    }.getOrElse {
      TokenInfo.noToken
    }
  }

  private suspend fun showNotificationAndRemoveWorkspaceManager(pluginScope: PluginScope, message: String) {
    // Deletion and notification run in one change, and await lets both finish before the lifetime
    // ends.
    pluginScope.changeAsync {
      entities(SpaceAccount.serverUrlAttr, server).forEach {
        delete(it)
      }
      this.createAuthFailedNotification(pluginScope, message, server)
    }.await()
    lifetimeSource.terminate()
  }

  companion object {
    private val logger = KLoggers.logger(SpaceFleetWorkspaceManagerHost::class)
  }
}
