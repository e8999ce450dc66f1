/*
 * Draws the fixed label "Theme" in a composable and hands the stored text matcher to renderName.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.runtime.Composable

import fleet.compose.theme.text.TextMatching
import elnovia.ElnoviaContext

internal class FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x3x2x2x1x1(
  private val textMatcher: TextMatching.Matcher
) : @Composable (ElnoviaContext) -> Unit {

  @Composable override fun invoke(withModifier: ElnoviaContext) {
    withModifier.renderName("Theme", textMatcher)
  }
}
