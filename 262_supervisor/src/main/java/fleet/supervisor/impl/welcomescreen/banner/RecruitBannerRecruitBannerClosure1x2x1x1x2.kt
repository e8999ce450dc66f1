/*
 * Click handler that only hides the banner, passing its handler scope to the supplied callback as
 * the context.
 */
package fleet.supervisor.impl.welcomescreen.banner

import elnovia.ClosureContext
import elnovia.ui.events.HandlerScope

internal class RecruitBannerRecruitBannerClosure1x2x1x1x2(private val onBannerHide: (ClosureContext) -> Unit) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    // Close banner
    onBannerHide(scope)
  }
}
