/*
 * Handles link clicks on the trial plaque. A clickable link tagged "Terms of Service", which the
 * trial text adds while waiting for consent, runs Cancel and then the license-activation action on
 * the action context. URL links open through the window manager, and any other link is ignored.
 */
package fleet.ai.frontend.auth

import androidx.compose.ui.text.LinkAnnotation

import fleet.frontend.actions.getWindowManager

import elnovia.model.CommonTrigger
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.extensions.openUrl

internal object AiLicensePlaquesTrialLicensePlaqueClosure1x1 : (HandlerScope, LinkAnnotation) -> Unit {
  override fun invoke(scope: HandlerScope, link: LinkAnnotation) {
    with(scope) {
      when {
        link is LinkAnnotation.Clickable && link.tag == "Terms of Service" -> {
          elnovia.model.performAction(actionContext, CommonTrigger.Cancel)
          elnovia.model.performAction(actionContext, AuthenticationActionIds.activateLicense)
        }
        link is LinkAnnotation.Url -> with(actionContext.getWindowManager()) {
          openUrl(link.url)
        }
      }
    }
  }
}
