/*
 * Suspend function object that signs the captured workspace manager in with the captured token. It
 * ignores the coroutine scope passed to invoke. The caller runs it, and sign-in happens only then.
 */
package fleet.plugins.space

import circlet.platform.api.oauth.TokenInfo
import circlet.workspaces.WorkspaceManager

import kotlinx.coroutines.CoroutineScope

internal class SpaceAccountServiceSignInWithTokenClosure2(private val workspaceManager: WorkspaceManager,
                                                          private val token: TokenInfo) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    workspaceManager.signInWithToken(token)
  }
}
