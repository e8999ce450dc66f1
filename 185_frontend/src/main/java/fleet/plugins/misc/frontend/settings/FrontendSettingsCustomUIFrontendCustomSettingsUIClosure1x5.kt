/*
 * Builds the settings UI for sending usage statistics: a checkbox in the data-sharing group bound
 * to FleetFrontendSettingsKeys.fusAllowedKey. Its details area shows dimmed explanatory text that
 * ends in a privacy-policy link. The renderer passes the lazy document and the text matcher it
 * receives straight through to checkboxWithDetails.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.runtime.Composable

import androidx.compose.ui.text.LinkAnnotation
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

internal object FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x5 : @Composable (SettingBuilder) -> Unit {
  @Composable override fun invoke(builder: SettingBuilder) {
    builder.ui {
      presentableName = "Send usage statistics"
      group = SettingsGroups.dataSharing
      // The third renderer argument is not needed for this setting and is ignored.
      renderer { lazyDocument, textMatcher, _ ->
        checkboxWithDetails(settingsKey = FleetFrontendSettingsKeys.fusAllowedKey, lazyDocument = lazyDocument, matcher = textMatcher, details = {
          val dimmedColor = theme[ThemeKeys.textDimmed]
          UiText(
            text = buildThemedAnnotatedString {
              // The segments are appended in order. The trailing non-breaking space after "etc."
              // keeps it on the same line as the first word of the next sentence.
              text(
                text = "Help Acme improve Fleet by " +
                       "sending anonymous data about the features and plugins you use, the project type, errors and exceptions, etc. " +
                       "Please note that this will not include personal data or any sensitive information such as source code, file names etc.\u00A0", // Note: \u00A0 is a non-breaking space
                color = dimmedColor,
              )
              // Ending with a non-breaking space stops a line wrap from separating "the" from the
              // link that follows.
              text(
                text = "The data sent complies with the\u00A0", // Note: \u00A0 is a non-breaking space
                color = dimmedColor,
              )
              // Only this segment is clickable, and unlike the others it is not given the dimmed
              // color.
              link(
                text = "Acme Privacy Policy",
                linkAnnotation = LinkAnnotation.Url("https://www.acme.example/legal/docs/privacy/privacy/"),
              )
              // The period is a separate dimmed segment, so it stays outside the clickable link.
              text(
                text = ".",
                color = dimmedColor,
              )
            },
            style = TextStyleKeys.defaultMultiline,
            paragraphStyle = ElnoviaParagraphStyle.multiline,
          )
        })
      }
    }
  }
}
