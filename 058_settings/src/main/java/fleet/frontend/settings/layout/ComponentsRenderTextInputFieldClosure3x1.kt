/*
 * Composable closure that draws the captured settings key's name through settingsName, giving it
 * the captured text matcher each time it runs.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable

import fleet.common.settings.SettingsKey
import fleet.compose.theme.text.TextMatching
import fleet.plugins.misc.frontend.settings.settingsName

import elnovia.ElnoviaContext

internal class ComponentsRenderTextInputFieldClosure3x1(private val settingsKey: SettingsKey<*>, private val textMatcher: TextMatching.Matcher) :
  @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.settingsName(settingsKey, textMatcher)
  }
}
