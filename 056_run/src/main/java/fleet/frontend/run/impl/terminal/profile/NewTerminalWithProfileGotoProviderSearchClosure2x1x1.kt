/*
 * Watches the working directory's host entity and, on each change, rebuilds the user-profile list
 * and merges it into the shared search state.
 */
package fleet.frontend.run.impl.terminal.profile

import fleet.kernel.rete.collect
import fleet.kernel.rete.lookup
import fleet.kernel.rete.map
import fleet.kernel.rete.queryOf
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

internal class NewTerminalWithProfileGotoProviderSearchClosure2x1x1(
  private val provider: NewTerminalWithProfileGotoProvider,
  private val state: MutableStateFlow<SearchRes>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    queryOf(provider.workingDir.hostId)
      .lookup(ProfileEntity.HostAttr)
      .map { it.defaultProfile to it.userProfiles }
      .collect { (defaultProfile, profiles) ->

        var hasUserDefault = false

        // Each profile is marked default when its name equals the host's default name, and never
        // marked system. For example, profiles bash and zsh with default zsh give a marked zsh and
        // hasUserDefault true, while a default that names no user profile leaves hasUserDefault
        // false.
        val newProfiles = profiles.fold(persistentListOf<NewTerminalWithProfileElement.ProfileWithMeta>()) { acc, profile ->
          val isDefault = profile.name == defaultProfile
          hasUserDefault = hasUserDefault || isDefault
          acc.add(NewTerminalWithProfileElement.ProfileWithMeta(profile, isDefault, false))
        }

        state.update {
          it.copy(userProfiles = newProfiles, hasUserDefault = hasUserDefault)
        }
      }
  }
}
