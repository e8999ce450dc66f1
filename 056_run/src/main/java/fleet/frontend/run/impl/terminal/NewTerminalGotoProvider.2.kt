package fleet.frontend.run.impl.terminal

import fleet.api.FileAddress
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.topology.Host
import fleet.common.topology.all
import fleet.frontend.fsd.isLocalHost
import fleet.frontend.run.impl.terminal.profile.NewTerminalWithProfileGotoProvider
import fleet.frontend.run.impl.terminal.profile.NewTerminalWithProfileGotoProviderID
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.kernel.plugins.ContributionScope

val NewTerminalGotoProviderID = GotoProviderFactory.ID("new-terminal")

/**
 * Only non-local hosts are candidates, so this is empty when every known host is local.
 */
fun terminalHostCandidates(): Set<Host> {
  return Host.all().filter {
    !it.isLocalHost()
  }.toSet()
}

fun terminalWorkingDirCandidates(): Set<FileAddress> {
  val remoteHosts = terminalHostCandidates()
  val allowedHosts = remoteHosts.map { it.hostId }.toSet()
  // Roots are kept only when their host is one of the remote candidates; local roots are dropped.
  val workspaceRoots = SharedWorkspaceRootEntity.all().mapNotNull { root ->
    root.dirAddress.takeIf { rootAddress -> rootAddress.hostId in allowedHosts }
  }
  // Prefer workspace roots on remote hosts, otherwise fall back to their user home directories
  return if (workspaceRoots.isNotEmpty()) {
    workspaceRoots.toSet()
  }
  else {
    // Hosts whose user home is null contribute nothing, so the result can be empty.
    remoteHosts.mapNotNull { host ->
      host.fs.userHome
    }.toSet()
  }
}

/**
 * Registers both the plain and the profile-based new-terminal providers under separate IDs.
 */
fun ContributionScope.registerNewTerminalGotoProvider() {
  gotoProviderFactory(
    NewTerminalGotoProviderID,
    NewTerminalGotoProvider
  )

  gotoProviderFactory(
    NewTerminalWithProfileGotoProviderID,
    NewTerminalWithProfileGotoProvider
  )
}
