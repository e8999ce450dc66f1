/*
 * Builds the help text for the mode setting: a dimmed sentence that points the user to the
 * reformat-on-save setting, followed by a link styled with that setting's name.
 */
package fleet.plugins.prettier.frontend

import androidx.compose.ui.text.LinkAnnotation
import fleet.compose.theme.components.ThemedAnnotatedStringBuilder
import fleet.compose.theme.keys.ThemeKeys

internal object PrettierSettingsCustomUIModeSettingCustomUIClosure1x1x1x1 : Function1<ThemedAnnotatedStringBuilder, Unit> {
  override fun invoke(builder: ThemedAnnotatedStringBuilder) {
    // The non-breaking space keeps "enable" on the same line as the link.
    builder.text("To run on save, enable\u00a0", color = builder.theme[ThemeKeys.textDimmed])
    builder.link("Code \u2013 Reformat on save", linkAnnotation = LinkAnnotation.Clickable("link", linkInteractionListener = null))
  }
}
