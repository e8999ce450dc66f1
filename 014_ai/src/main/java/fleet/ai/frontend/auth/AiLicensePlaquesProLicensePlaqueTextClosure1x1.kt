/*
 * Builds the rich text shown on a Pro license plaque: a title line, an optional small
 * secondary-colored line about when the subscription renews or ends, and a status-specific warning
 * and link. The class is a function object that takes a ThemedAnnotatedStringBuilder, so text is
 * appended in the order of the calls. The quota comes from quota() evaluated with the held
 * ColumnScope as receiver, and colors are looked up in the held Theme.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.text.LinkAnnotation
import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus
import fleet.compose.theme.components.ThemedAnnotatedStringBuilder
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import elnovia.model.Theme

internal class AiLicensePlaquesProLicensePlaqueTextClosure1x1(
  private val plaque: ColumnScope,
  private val status: AiCloudAuthenticationStatus.Authenticated.Pro,
  private val theme: Theme,
) : (ThemedAnnotatedStringBuilder) -> Unit {
  override fun invoke(builder: ThemedAnnotatedStringBuilder) {
    builder.text("Acme AI Pro\n")
    val quota = with(plaque) { quota() }
    // With no quota, the date line is skipped, but the link section below is still written.
    if (quota != null) {
      // This when has no else, so it must list every Pro subtype; each subtype exposes
      // productLicense on its own, so a new subtype needs a branch here and at the link section.
      val productLicense = when (status) {
        is AiCloudAuthenticationStatus.Authenticated.Pro.Active -> status.productLicense
        is AiCloudAuthenticationStatus.Authenticated.Pro.Expired -> status.productLicense
        is AiCloudAuthenticationStatus.Authenticated.Pro.OutOfCredits -> status.productLicense
      }
      // Auto-prolongation is checked first, so an Expired license that is auto-prolonged still
      // reads "will be prolonged" rather than "has ended".
      val warningText = when {
        productLicense.autoProlongated -> "Subscription will be prolonged on ${quotaUntil(quota)}\n"
        status is AiCloudAuthenticationStatus.Authenticated.Pro.Expired -> "Subscription has ended on ${quotaUntil(quota)}\n"
        else -> "Subscription ends on ${quotaUntil(quota)}\n"
      }
      builder.text(text = warningText,
                   color = theme[ThemeKeys.textSecondary],
                   style = TextStyleKeys.small)
    }
    // Only Expired and OutOfCredits add a dangerous-colored warning before their link; Active gets
    // the link alone.
    when (status) {
      is AiCloudAuthenticationStatus.Authenticated.Pro.Active ->
        builder.link("Manage License…", linkAnnotation = LinkAnnotation.Url("https://account.acme.example/licenses"))
      is AiCloudAuthenticationStatus.Authenticated.Pro.Expired -> {
        builder.text("License has expired. ", color = theme[ThemeKeys.textDangerous])
        builder.link("Renew License…", linkAnnotation = LinkAnnotation.Url("https://account.acme.example/licenses"))
      }
      is AiCloudAuthenticationStatus.Authenticated.Pro.OutOfCredits -> {
        builder.text("No volume left. ", color = theme[ThemeKeys.textDangerous])
        builder.link("Contact Support…", linkAnnotation = LinkAnnotation.Url("http://go.acme.example/ai-assistant/limit-reached"))
      }
    }
  }
}
