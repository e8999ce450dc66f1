/*
 * Looks up the system profile for the working directory's host once and stores it, possibly null,
 * in the shared search state, leaving the user-profile fields untouched.
 */
package fleet.frontend.run.impl.terminal.profile

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

internal class NewTerminalWithProfileGotoProviderSearchClosure2x1x2(
  private val provider: NewTerminalWithProfileGotoProvider,
  private val state: MutableStateFlow<SearchRes>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val hostId = provider.workingDir.hostId
    val systemProfile = systemProfile(hostId)

    state.update { it.copy(systemProfile = systemProfile) }
  }
}
