/*
 * Draws a drop-down entry's name from a string fixed at construction and passes the optional
 * matcher on to renderName.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.runtime.Composable

import fleet.compose.theme.text.TextMatching
import elnovia.ElnoviaContext

internal class SettingsEPDropDownListWithCustomMappingClosure8x1(
  private val presentableName: String, private val matcher: TextMatching.Matcher?,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withModifier: ElnoviaContext) = withModifier.renderName(presentableName, matcher)
}
