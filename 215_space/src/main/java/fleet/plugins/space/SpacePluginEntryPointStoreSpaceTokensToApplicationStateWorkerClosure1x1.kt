/*
 * Copies the current workspace's refresh token into the keychain under the account's server key,
 * unless the keychain cache already holds an entry for that key.
 */
package fleet.plugins.space

import fleet.dock.api.KeychainApi
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.coroutineContext

internal class SpacePluginEntryPointStoreSpaceTokensToApplicationStateWorkerClosure1x1 : suspend (CoroutineScope, SpaceAccount) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, account: SpaceAccount) {
    // Fails immediately when the coroutine context carries no KeychainApi element.
    val keychainApi = coroutineContext[KeychainApi] ?: throw IllegalArgumentException("no keychain api on the context")

    val cacheState = keychainApi.cacheState.value

    if (cacheState.containsKey(keychainKey(account.serverUrl))) {
      //a token already exists
      return
    }

    val tokenSource = account.workspaceManager.currentWorkspace.client.tokenSource
    // Nothing is written when the token carries no refresh token.
    tokenSource.token().refreshToken?.let {
      keychainApi.setPassword(keychainKey(account.serverUrl), it)
    }
  }
}
