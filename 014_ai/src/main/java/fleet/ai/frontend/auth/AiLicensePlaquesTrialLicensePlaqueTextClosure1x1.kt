/*
 * Builds the rich text shown on a Trial license plaque: a title line, then, when a quota exists, a
 * small line with the end date or the days and volume left, followed by a status-specific warning
 * and link. Without a quota, only WaitingForConsent adds anything, a prompt to accept the terms.
 * Like the Pro plaque, the class is a function object that appends to the builder in call order,
 * reading the quota from the held ColumnScope and colors from the Theme.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.text.LinkAnnotation
import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus
import fleet.compose.theme.components.ThemedAnnotatedStringBuilder
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import elnovia.model.Theme

internal class AiLicensePlaquesTrialLicensePlaqueTextClosure1x1(
  private val plaque: ColumnScope,
  private val status: AiCloudAuthenticationStatus.Authenticated.Trial,
  private val theme: Theme,
) : (ThemedAnnotatedStringBuilder) -> Unit {
  override fun invoke(builder: ThemedAnnotatedStringBuilder) {
    builder.text("Acme AI Trial\n")
    val quota = with(plaque) { quota() }
    if (quota != null) {
      // Both values are computed up front, although each branch of the text below uses only one of
      // them.
      val until = quotaUntil(quota)
      val daysLeft = quotaDaysLeft(quota)
      val warningText = if (status is AiCloudAuthenticationStatus.Authenticated.Trial.Expired) {
        "Trial has ended on $until\n"
      }
      else {
        "Trial ends in $daysLeft, ${volumeLeft(quota)} of volume left\n"
      }
      builder.text(text = warningText,
                   color = theme[ThemeKeys.textSecondary],
                   style = TextStyleKeys.small)
      // Trial has subtypes beyond these three, so the else branch is needed; for any such subtype
      // with a quota, no link is written.
      when (status) {
        is AiCloudAuthenticationStatus.Authenticated.Trial.Active ->
          builder.link("Manage License…", linkAnnotation = LinkAnnotation.Url("https://account.acme.example/licenses"))
        is AiCloudAuthenticationStatus.Authenticated.Trial.Expired -> {
          builder.text("Trial has ended. ", color = theme[ThemeKeys.textDangerous])
          builder.link("Get Pro License…", linkAnnotation = LinkAnnotation.Url("https://account.acme.example/licenses"))
        }
        is AiCloudAuthenticationStatus.Authenticated.Trial.OutOfCredits -> {
          builder.text("No volume left. ", color = theme[ThemeKeys.textDangerous])
          builder.link("Get Pro License…", linkAnnotation = LinkAnnotation.Url("https://account.acme.example/licenses"))
        }
        else -> {}
      }
    }
    else if (status is AiCloudAuthenticationStatus.Authenticated.Trial.WaitingForConsent) {
      // Reached only when there is no quota and the trial still waits for consent.
      builder.text("Agree with ")
      // The link carries the tag "Terms of Service" instead of a URL, so opening it depends on
      // whatever handles that tag.
      builder.link("Terms of Service", linkAnnotation = LinkAnnotation.Clickable("Terms of Service"))
      builder.text(" to start the trial")
    }
  }
}
