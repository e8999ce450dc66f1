/*
 * Click handler that opens a fixed survey address through the window manager, then hides the
 * banner by passing its own scope to the supplied callback.
 */
package fleet.supervisor.impl.welcomescreen.banner

import elnovia.ClosureContext
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.openUrl
import elnovia.windowManagement.extensions.windowManager

internal class RecruitBannerRecruitBannerClosure1x2x1x1x1(private val onBannerHide: (ClosureContext) -> Unit) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    val windowManager: WindowManager = windowManager()
    val url = "https://surveys.example/s3/Qualification-survey-for-Lookback-sessions"
    windowManager.openUrl(url)
    // Hiding comes after the open call returns, so the banner stays until the request is issued.
    onBannerHide(scope)
  }
}
