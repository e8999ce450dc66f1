/*
 * Builds the terms-of-service consent sentence as an annotated string with two clickable links.
 * Both links are tinted with the theme's AI icon text color.
 */
package fleet.ai.frontend.auth

import androidx.compose.ui.text.LinkAnnotation
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.components.ThemedAnnotatedStringBuilder
import fleet.dock.connectors.region.Region
import elnovia.model.Theme

internal class AuthScreensTermsOfServiceClosure1x1x1x1(
  private val theme: Theme,
  private val region: Region,
) : (ThemedAnnotatedStringBuilder) -> Unit {
  override fun invoke(stringBuilder: ThemedAnnotatedStringBuilder) {
    // The plain runs carry their own spacing, a trailing space here and spaces around " and the ",
    // so the links fit into the sentence without extra separators.
    stringBuilder.text("By clicking Agree, you confirm that you have read and agree with the ")
    // This link's target depends on the region, resolved through
    // AiUrls.TERMS_OF_SERVICE_URL_MAPPING. The acceptable use policy link below points to one
    // fixed address for every region.
    stringBuilder.link(
      text = "Acme AI Terms of Service",
      color = theme[AiThemeKeys.aiIconText],
      uriHandler = LinkAnnotation.Url(AiUrls.TERMS_OF_SERVICE_URL_MAPPING(region)),
    )
    stringBuilder.text(" and the ")
    stringBuilder.link(
      text = "Acme AI Acceptable Use Policy",
      color = theme[AiThemeKeys.aiIconText],
      uriHandler = LinkAnnotation.Url("https://www.acme.example/legal/docs/terms/acme-ai/acceptable-use/"),
    )
  }
}
