/*
 * Registers an open-file action for a presenter. The action needs a supervisor process and a
 * reachable file-system service. When run, it starts a saga in the contributor scope that shows an
 * open dialog on the host serving those files. The dialog's follow-up closure gets the same scope,
 * window, ship host and connection.
 */
package fleet.supervisor.impl.welcomescreen

import fleet.api.FsApi
import fleet.common.topology.Service
import fleet.frontend.fsd.showOpenDialog
import fleet.frontend.isSupervisor
import fleet.frontend.layout.WindowEntity
import fleet.frontend.localHost
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.saga
import fleet.supervisor.api.ShipHostConnectionEntity
import fleet.supervisor.api.ShipHostEntity
import elnovia.model.PresenterScope
import elnovia.model.Requirement

internal class WelcomeScreenActionsWelcomeScreenActionsClosure1x1x1(
  private val shipHostRequirement: Requirement<ShipHostEntity>,
  private val windowRequirement: Requirement<WindowEntity>,
  private val contributionScope: ContributionScope,
) : (PresenterScope) -> Unit {

  override fun invoke(scope: PresenterScope) {
    val shipHost: ShipHostEntity? = scope.getValue(shipHostRequirement)
    val hostConnection: ShipHostConnectionEntity? = shipHost?.connection
    val windowEntity: WindowEntity = scope.getValue(windowRequirement)

    // The local file system is only a fallback when no ship host is selected
    val fsService: Service<FsApi>? = hostConnection?.shipsHost?.fsService()
      ?: localHost()?.fs?.fsService?.takeIf { shipHost == null }
    // A selected ship host whose connection or service is missing leaves fsService null, so no
    // callback is registered at all.
    if (isSupervisor() && fsService != null) {
      scope.callback {
        saga(contributionScope.contributorScope) {
          // Passing the service's host id makes the dialog browse the machine that will serve the
          // chosen files.
          val hostId =
            fsService.provider.endpoint.runningOnHostId
          showOpenDialog(
            windowEntity,
            false,
            null,
            hostId,
            false,
            false,
            WelcomeScreenActionsWelcomeScreenActionsClosure1x1x1x1x1x1(contributionScope, windowEntity, shipHost, hostConnection))
        }
      }
    }
  }
}
