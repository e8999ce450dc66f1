package fleet.frontend.util

import fleet.dock.api.ShipScope
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.dock.connectors.WelcomeScreenNavigationParams
import fleet.dock.connectors.WelcomeScreenParams
import fleet.dock.connectors.defaultShipDescriptor
import fleet.frontend.layout.WindowEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import fleet.dock.connectors.launchWelcomeScreen as showWelcomeScreenInSupervisor

/**
 * Asks the supervisor ship to show the welcome screen on the page of [navigationParams]; the request
 * comes from [window], which stays open (the welcome screen gets its own window); [reopenReason] tells why, if known.
 */
fun CoroutineScope.launchWelcomeScreen(
  window: WindowEntity,
  navigationParams: WelcomeScreenNavigationParams,
  reopenReason: LocalWorkspaceParams.ShipStartReason? = null,
): Job = launch {
  val shipScope = checkNotNull(coroutineContext[ShipScope]) { "no ship scope to reach the supervisor from window ${window.id}" }
  showWelcomeScreenInSupervisor(shipScope, coroutineContext.defaultShipDescriptor, WelcomeScreenParams(reopenReason = reopenReason, navigationParams = navigationParams))
}

@JvmName("launchWelcomeScreenIn")
fun launchWelcomeScreen(
  scope: CoroutineScope,
  window: WindowEntity,
  navigationParams: WelcomeScreenNavigationParams,
  reopenReason: LocalWorkspaceParams.ShipStartReason? = null,
): Job = scope.launchWelcomeScreen(window, navigationParams, reopenReason)
