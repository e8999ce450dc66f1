/*
 * Reads one host's terminal profile settings and returns them as a triple: the host id, the usable
 * user profiles, and the default profile setting.
 */
package fleet.frontend.run.impl.terminal.profile

import fleet.api.HostId
import fleet.common.settings.querySettingKeyOnHost
import fleet.frontend.run.impl.terminal.terminalDefaultProfileSettingsKey
import fleet.frontend.run.impl.terminal.terminalProfileSettingsKey
import fleet.navigation.frontend.api.Profile

internal object HostProfilesLoader : (HostId) -> Triple<HostId, List<Profile>, String> {
  override fun invoke(hostId: HostId): Triple<HostId, List<Profile>, String> {
    // Profiles with a blank command line are dropped, and a blank name is kept but replaced with
    // "<unknown>".
    val userProfiles = querySettingKeyOnHost(hostId, terminalProfileSettingsKey).filter {
      it.commandLine.isNotBlank()
    }.map {
      if (it.name.isNotBlank()) it else it.copy(name = "<unknown>")
    }
    // The default profile value is passed on exactly as stored and is not checked against the
    // filtered list.
    return Triple(hostId, userProfiles, querySettingKeyOnHost(hostId, terminalDefaultProfileSettingsKey))
  }
}
