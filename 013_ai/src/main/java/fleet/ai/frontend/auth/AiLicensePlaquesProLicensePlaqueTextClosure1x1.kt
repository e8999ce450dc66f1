/*
 * Builds the annotated text for the Pro license plaque: a title, then a subscription-date line
 * when a quota is available, then a link that depends on the status. The class holds the column
 * scope, the Pro status and the theme, and invoke appends spans to a ThemedAnnotatedStringBuilder
 * in that fixed order.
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

internal class AiLicensePlaquesProLicensePlaqueTextClosure1x1(
  private val plaque: ColumnScope,
  private val status: AiCloudAuthenticationStatus.Authenticated.Pro,
  private val theme: Theme
) : (ThemedAnnotatedStringBuilder) -> Unit {
  override fun invoke(builder: ThemedAnnotatedStringBuilder) {
    with(builder) {
      text("JetBrains AI Pro\n")
      // The cast assumes the column scope handed to the plaque is also a ElnoviaContext; otherwise
      // it throws ClassCastException.
      val quota = (plaque as ElnoviaContext).quota()
      if (quota != null) {
        // Each of the three Pro subtypes holds productLicense separately, so the when has to go
        // through all of them to reach it.
        val productLicense = when (status) {
          is AiCloudAuthenticationStatus.Authenticated.Pro.Active -> status.productLicense
          is AiCloudAuthenticationStatus.Authenticated.Pro.Expired -> status.productLicense
          is AiCloudAuthenticationStatus.Authenticated.Pro.OutOfCredits -> status.productLicense
        }
        val until = quotaUntil(quota)
        // Auto-prolongation is checked first, so an Expired license that is auto-prolongated still
        // shows the "will be prolonged" line and not the "has ended" one.
        val line = if (productLicense.autoProlongated) {
          "Subscription will be prolonged on $until\n"
        } else if (status is AiCloudAuthenticationStatus.Authenticated.Pro.Expired) {
          "Subscription has ended on $until\n"
        } else {
          "Subscription ends on $until\n"
        }
        text(line, style = TextStyleKeys.small, color = theme[ThemeKeys.textSecondary])
      }
      // This part runs whether or not a quota was found, so a link always follows the title.
      // Active and Expired both lead to the licenses page, and OutOfCredits leads to the
      // limit-reached page.
      when (status) {
        is AiCloudAuthenticationStatus.Authenticated.Pro.Active -> {
          link("Manage License…", linkAnnotation = LinkAnnotation.Url(AiUrls.MANAGE_LICENSES_URL))
        }
        is AiCloudAuthenticationStatus.Authenticated.Pro.Expired -> {
          text("License has expired. ", color = theme[ThemeKeys.textDangerous])
          link("Renew License…", linkAnnotation = LinkAnnotation.Url(AiUrls.MANAGE_LICENSES_URL))
        }
        is AiCloudAuthenticationStatus.Authenticated.Pro.OutOfCredits -> {
          text("No volume left. ", color = theme[ThemeKeys.textDangerous])
          link("Contact Support…", linkAnnotation = LinkAnnotation.Url(AiUrls.OUT_OF_QUOTA_URL))
        }
      }
    }
  }
}
