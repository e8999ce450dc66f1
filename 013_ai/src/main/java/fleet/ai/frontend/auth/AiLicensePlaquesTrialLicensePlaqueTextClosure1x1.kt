/*
 * Builds the annotated text for the trial license plaque from the trial status and from whether
 * the ElnoviaContext reports a quota. With a quota it shows an end-date or days-left line,
 * followed by a link chosen by status. Without a quota, only a WaitingForConsent status adds text,
 * a prompt to accept the Terms of Service. In every case the title comes first.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.text.LinkAnnotation

import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus
import fleet.compose.theme.components.ThemedAnnotatedStringBuilder
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys

import elnovia.ElnoviaContext
import elnovia.model.Theme

internal class AiLicensePlaquesTrialLicensePlaqueTextClosure1x1(
  private val plaque: ColumnScope,
  private val status: AiCloudAuthenticationStatus.Authenticated.Trial,
  private val theme: Theme
) : (ThemedAnnotatedStringBuilder) -> Unit {
  override fun invoke(builder: ThemedAnnotatedStringBuilder) {
    with(builder) {
      text("JetBrains AI Trial\n")
      // The cast assumes the column scope is also a ElnoviaContext; otherwise it throws
      // ClassCastException.
      val quota = (plaque as ElnoviaContext).quota()
      if (quota != null) {
        val until = quotaUntil(quota)
        val daysLeft = quotaDaysLeft(quota)
        // Only Expired shows the end date. Every other subtype that has a quota, WaitingForConsent
        // included, shows the days left and the remaining volume.
        val line = if (status is AiCloudAuthenticationStatus.Authenticated.Trial.Expired) {
          "Trial has ended on $until\n"
        } else {
          "Trial ends in $daysLeft, ${volumeLeft(quota)} of volume left\n"
        }
        text(line, style = TextStyleKeys.small, color = theme[ThemeKeys.textSecondary])
        // A status that is not Active, Expired or OutOfCredits gets the info line but no link.
        if (status is AiCloudAuthenticationStatus.Authenticated.Trial.Active) {
          link("Manage License…", linkAnnotation = LinkAnnotation.Url(AiUrls.MANAGE_LICENSES_URL))
        } else if (status is AiCloudAuthenticationStatus.Authenticated.Trial.Expired) {
          text("Trial has ended. ", color = theme[ThemeKeys.textDangerous])
          link("Get Pro License…", linkAnnotation = LinkAnnotation.Url(AiUrls.MANAGE_LICENSES_URL))
        } else if (status is AiCloudAuthenticationStatus.Authenticated.Trial.OutOfCredits) {
          text("No volume left. ", color = theme[ThemeKeys.textDangerous])
          link("Get Pro License…", linkAnnotation = LinkAnnotation.Url(AiUrls.MANAGE_LICENSES_URL))
        }
      } else {
        if (status is AiCloudAuthenticationStatus.Authenticated.Trial.WaitingForConsent) {
          text("Agree with ")
          // The tag must stay exactly "Terms of Service", because
          // AiLicensePlaquesTrialLicensePlaqueClosure1x1 compares against that string before it
          // activates the license.
          link("Terms of Service", linkAnnotation = LinkAnnotation.Clickable("Terms of Service", linkInteractionListener = null))
          text(" to start the trial")
        }
      }
    }
  }
}
