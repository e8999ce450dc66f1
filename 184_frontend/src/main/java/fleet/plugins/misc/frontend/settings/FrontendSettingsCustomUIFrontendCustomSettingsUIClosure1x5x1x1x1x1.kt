package fleet.plugins.misc.frontend.settings

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.LinkAnnotation
import fleet.compose.theme.components.ThemedAnnotatedStringBuilder

// The details text of the usage-statistics checkbox: what is sent, in the dimmed color, and a link to the privacy policy.
internal class FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x5x1x1x1x1(
  private val textDimmed: Color,
) : (ThemedAnnotatedStringBuilder) -> Unit {
  override fun invoke(builder: ThemedAnnotatedStringBuilder) {
    // \u00A0 is a non-breaking space, keeping each sentence joined to the one that follows.
    builder.text(
      text = "Help Acme improve the IDE by " +
             "sending anonymous data about the features and plugins you use, the project type, errors and exceptions, etc. " +
             "Please note that this will not include personal data or any sensitive information such as source code, file names etc.\u00A0",
      color = textDimmed,
    )
    builder.text(text = "The data sent complies with the\u00A0", color = textDimmed)
    // The link keeps the theme's link color.
    builder.link(
      text = "Acme Privacy Policy",
      linkAnnotation = LinkAnnotation.Url("https://www.acme.example/legal/docs/privacy/privacy/"),
    )
    builder.text(text = ".", color = textDimmed)
  }
}
