/*
 * Runs as a suspend function over a SpaceAccount inside a durable block. It takes KeychainApi from
 * the coroutine context and reads the token from the current workspace's client token source.
 */
package fleet.plugins.space

import circlet.workspaces.Workspace
import fleet.dock.api.KeychainApi
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext

// Stores the account's refresh token in the keychain unless an entry for its server already exists
internal class SpacePluginEntryPointStoreSpaceTokensToApplicationStateWorkerClosure1x1 :
  suspend (CoroutineScope, SpaceAccount) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, spaceAccount: SpaceAccount) {
    durable {
      // Fails with IllegalArgumentException if the coroutine context carries no KeychainApi.
      val keychainApi = requireNotNull(currentCoroutineContext()[KeychainApi]) { "no keychain api on the context" }
      if (keychainKey(spaceAccount.serverUrl) !in keychainApi.cacheState.value) {
        // The cast throws ClassCastException when the current workspace is not a Workspace.
        val accessToken =
          (spaceAccount.workspaceManager.currentWorkspace as Workspace)
            .client
            .tokenSource
            .token()
        // A null refresh token leaves the keychain unchanged.
        accessToken.refreshToken?.let { token ->
          keychainApi.setPassword(keychainKey(spaceAccount.serverUrl), token)
        }
      }
    }
  }
}
