/*
 * Applies an external navigation request to the welcome screen view model, then deletes it inside
 * a change block.
 */
package fleet.supervisor.impl.welcomescreen

import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

internal class WelcomeScreenCollectExternalNavigationRequestsClosure1x2(private val viewModel: WelcomeScreenViewModel) : suspend (CoroutineScope, ExternalNavigationRequest) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, request: ExternalNavigationRequest) {
    // The request's item and params are read here, before the request is deleted below.
    viewModel.setCurrentSideBarItem(request.item, request.params)
    // the request is consumed once it has been applied
    change { request.delete() }
  }
}
