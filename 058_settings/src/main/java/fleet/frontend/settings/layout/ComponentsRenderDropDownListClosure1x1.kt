/*
 * Renders the display name of one settings key as a composable, handing the key and text matcher
 * to settingsName on the context it is invoked with.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable

import fleet.common.settings.SettingsKey
import fleet.compose.theme.text.TextMatching
import fleet.plugins.misc.frontend.settings.settingsName
import elnovia.ElnoviaContext

internal class ComponentsRenderDropDownListClosure1x1(
    private val key: SettingsKey<*>,
    private val textMatcher: TextMatching.Matcher
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        context.settingsName(key = key, textMatcher = textMatcher)
    }
}
