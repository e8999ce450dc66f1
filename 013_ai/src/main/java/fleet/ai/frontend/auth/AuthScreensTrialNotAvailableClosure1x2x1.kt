/*
 * Button handler that opens a store purchase page through the window manager of the clicked
 * button's context.
 */
package fleet.ai.frontend.auth

import fleet.frontend.actions.getWindowManager

import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.extensions.openUrl

internal object AuthScreensTrialNotAvailableClosure1x2x1 : (HandlerScope) -> Unit
{
  // Inserted as the item query parameter of the opened URL.
  private const val everyoneOneMonthProductId: String = "P:N:AIP"

  // The window manager is looked up from the action context on each click.
  override fun invoke(button: HandlerScope): Unit =
    getWindowManager(button.actionContext).openUrl( "https://store.example/buy?item=$everyoneOneMonthProductId")
}
