/*
 * Draws a setting's description as a composable: the text is fixed at construction, and each
 * invocation inside an ElnoviaContext renders it with the theme's dimmed color and multiline
 * paragraph style.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme

import elnovia.ElnoviaContext

/**
 * Holds only the description string, and its composable function type lets an instance serve as a
 * renderer.
 */
internal class FrontendSettingsCustomUIRegisterSettingsCheckboxWithDetailsClosure1x1(private val description: String) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    with(context) {
      val multiline = ElnoviaParagraphStyle.multiline
      val dimmed = theme[ThemeKeys.textDimmed]
      UiText(
        text = description,
        color = dimmed,
        paragraphStyle = multiline,
      )
    }
  }
}
