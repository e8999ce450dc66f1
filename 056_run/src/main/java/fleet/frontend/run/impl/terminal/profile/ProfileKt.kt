/*
 * Works out which shell profile a terminal on a given host should launch, and opens the settings
 * where that choice is edited. defaultProfile reads the host's ProfileEntity. It falls back to a
 * shell detected by chooseShell when there is no entity, when the default name is "system", or
 * when no user profile has that name. A worker watches the terminal host candidates, maps their
 * host ids through HostProfilesLoader and collects the results with ProfileTokensCollector.
 */
package fleet.frontend.run.impl.terminal.profile

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.isMacos
import fleet.api.isWindows
import fleet.common.settings.findOrInitializeInDocument
import fleet.common.settings.topLevelSettingsFileProtocolPath
import fleet.common.topology.Host
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.SettingsNavigationTarget
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.settingsViewType
import fleet.frontend.run.impl.terminal.log
import fleet.frontend.run.impl.terminal.terminalDefaultProfileSettingsKey
import fleet.frontend.run.impl.terminal.terminalHostCandidates
import fleet.frontend.run.impl.terminal.terminalProfileSettingsKey
import fleet.frontend.settings.LazySettingsDocument
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.WorkerEntity
import fleet.kernel.plugins.worker
import fleet.kernel.rete.first
import fleet.kernel.rete.map
import fleet.kernel.rete.queryMany
import fleet.kernel.rete.tokenSetsFlow
import fleet.navigation.frontend.api.Profile
import fleet.common.settings.SettingsLocation
import fleet.api.getEnvironment

val Profile.commandLine: String
  get() {
    // The program comes first and the args follow, each separated by one space, e.g. program "zsh"
    // with args ["-l"] gives "zsh -l"; with no args the result keeps a trailing space.
    return args.joinToString(" ", prefix = "$program ")
  }

internal suspend fun systemProfile(host: HostId): Profile = run {
  chooseShell(Host.query(host).first())
}

internal suspend fun defaultProfile(host : HostId) : Profile {
  // A missing entity means no profiles are recorded for this host, so the detected shell is used.
  val profiles = entity(ProfileEntity.hostAttr, host) ?: return systemProfile(host)

  val default_name = profiles.defaultProfile

  // "system" is checked before the user profiles, so a user profile named "system" is never chosen
  // here.
  if (default_name == "system") return systemProfile(host)

  // If several profiles share the default name, the first one in the list wins.
  for (profile in profiles.userProfiles) {
    if (profile.name == default_name) return profile
  }

  // not system and user haven't specified such a profile
  return systemProfile(host)
}

internal suspend fun navigateToTerminalProfileSetting(hostId: HostId, window : WindowEntity) {
  // The !! throws if the host has no top-level settings file path.
  val settingJsonAddr = FileAddress(hostId, topLevelSettingsFileProtocolPath(hostId)!!)
  navigateToTerminalProfileSetting(LazySettingsDocument { settingJsonAddr }, window)
}

internal suspend fun navigateToTerminalProfileSetting(lazySettingsDocument: LazySettingsDocument, window: WindowEntity) {
  val doc = lazySettingsDocument.getOrCreateDocument()
  // Passed as the initial value for the key, so navigation has an entry to land on even when no
  // profiles are configured yet.
  val defaultValue = listOf(Profile("", ""))

  val id = findOrInitializeInDocument(terminalProfileSettingsKey, doc, defaultValue)
  // The id returned for the key is used as the offset to open the settings file at.
  navigate(lazySettingsDocument.getFileAddress(), offset = id, showOpts = ShowOpts(window = window))
}

internal suspend fun navigateToDefaultTerminalProfileSetting(window: WindowEntity): ViewEntity<SettingsNavigationTarget>? {
  return navigate(settingsViewType, SettingsNavigationTarget.LocationAndSettingsKey(terminalDefaultProfileSettingsKey.key,
                                                                                    location = SettingsLocation.HOST),
                  showOpts = ShowOpts(window = window))
}

internal fun ContributionScope.terminalProfilerWorker(): WorkerEntity = worker("terminal profiler") {
  tokenSetsFlow(queryMany { terminalHostCandidates() }.map {it.hostId}
                  .map(HostProfilesLoader))
    .collect(ProfileTokensCollector)
}

@Suppress("FunctionName")
fun ChangeScope.ProfileEntity(
  hostId: HostId,
  userProfiles: List<Profile>,
  defaultProfile: String
): ProfileEntity {
  return new(ProfileEntity) {
    it[ProfileEntity.hostAttr] = hostId
    it[ProfileEntity.userProfilesAttr] = userProfiles
    it[ProfileEntity.defaultProfileAttr] = defaultProfile
  }
}

/**
 * Probes candidates in priority order. Windows tries pwsh.exe, powershell.exe, then cmd.exe, with
 * no args. Other systems try $SHELL when it is set, then zsh, bash and /bin/sh. On macOS these get
 * "-l".
 */
private suspend fun chooseShell(host: Host): Profile {
  val env = host.exec.getEnvironment()

  val shellVariable = env["SHELL"]
  val unixLauncherArgs =
    if (host.os.isMacos) listOf("-l")
    else listOf()

  val (candidates, launcherArgs) = when {
    host.os.isWindows -> arrayOf("pwsh.exe", "powershell.exe", "cmd.exe") to listOf()
    shellVariable != null -> arrayOf(shellVariable, "zsh", "bash", "/bin/sh") to unixLauncherArgs
    else -> arrayOf("zsh", "bash", "/bin/sh") to unixLauncherArgs
  }

  candidates.forEach { p ->
    host.exec.which(p)?.let {
      // Drops any directory and the last extension, e.g. "/bin/sh" gives "sh" and "pwsh.exe" gives
      // "pwsh"; a name without a dot is kept whole.
      val shellName = p.substringAfterLast('/').substringBeforeLast(".")
      // Because forEach is inline, this return leaves chooseShell with the first candidate that
      // which resolves.
      return Profile(shellName, p, launcherArgs)
    }
  }

  log.error { "No one terminal shell is applicable" }
  // Reached only when no candidate resolved; returns a fixed profile without checking that it
  // exists.
  return when {
    host.os.isWindows -> Profile("cmd", "cmd.exe")
    else-> Profile("sh", "/bin/sh", unixLauncherArgs)
  }
}
