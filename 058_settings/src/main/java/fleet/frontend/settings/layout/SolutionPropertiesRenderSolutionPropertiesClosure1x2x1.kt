/*
 * Composable callable that draws a property's name through renderName, highlighting it with the
 * optional text matcher, which may be null.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable

import fleet.compose.theme.text.TextMatching
import fleet.plugins.misc.frontend.settings.renderName

import elnovia.ElnoviaContext

internal class SolutionPropertiesRenderSolutionPropertiesClosure1x2x1(
  private val property: SolutionPropertySettingEntity,
  private val textMatcher: TextMatching.Matcher?,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.renderName(
      property.name,
      textMatcher,
    )
  }
}
