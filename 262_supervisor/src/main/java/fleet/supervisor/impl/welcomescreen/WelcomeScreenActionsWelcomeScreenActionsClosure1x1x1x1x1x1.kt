package fleet.supervisor.impl.welcomescreen

import fleet.api.FileAddress
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.openInLocalWorkspace
import fleet.kernel.plugins.ContributionScope
import fleet.supervisor.api.ShipHostConnectionEntity
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.api.openWorkspace

/**
 * Opens what the user picked in the open dialog of the welcome screen: on the connected ship host when one is
 * selected, else as a local workspace in the welcome screen's window. The dialog closes afterwards.
 */
internal class WelcomeScreenActionsWelcomeScreenActionsClosure1x1x1x1x1x1(
  private val contributionScope: ContributionScope,
  private val windowEntity: WindowEntity,
  private val shipHost: ShipHostEntity?,
  private val hostConnection: ShipHostConnectionEntity?,
) : suspend (FileAddress) -> ConfirmDialogCommand {
  override suspend fun invoke(file: FileAddress): ConfirmDialogCommand {
    if (hostConnection != null) {
      hostConnection.openWorkspace(contributionScope.contributorScope, file, windowEntity)
    }
    else if (shipHost == null) {
      openInLocalWorkspace(listOf(file), windowEntity, startReason = LocalWorkspaceParams.ShipStartReason.UserAction)
    }
    return ConfirmDialogCommand.CLOSE
  }
}
