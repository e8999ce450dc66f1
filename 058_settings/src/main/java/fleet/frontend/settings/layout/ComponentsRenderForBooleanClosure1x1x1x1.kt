/*
 * Renders a checkbox for a boolean setting, labelled with the setting's name, and inverts the
 * stored value on each click. The checked state is read from the settings document during
 * composition. A click launches a saga on the plugin scope that reads the value again, gets or
 * creates the document, and writes the negated value through changePropertyGeneric with the JSON
 * changer, passing the value it read as the expected value. The enabled flag goes straight to the
 * checkbox, and the label is drawn with the given text matcher.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.Alignment
import fleet.common.settings.SettingsKey
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.settings.changer.changePropertyGeneric
import fleet.frontend.settings.changer.jsonSettingsChanger
import fleet.frontend.settings.lazyQuerySettingsKey
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.plugins.misc.frontend.settings.settingsName
import elnovia.ElnoviaContext

internal class ComponentsRenderForBooleanClosure1x1x1x1(
    private val key: SettingsKey<Boolean>,
    private val lazyDocument: LazySettingsDocument,
    private val enabled: Boolean,
    private val textMatcher: TextMatching.Matcher,
    private val pluginScope: PluginScope
) : @Composable (BoxScope) -> Unit {
    @Composable override fun invoke(boxScope: BoxScope) {
        // This read only sets what the box shows; the click handler does not use it.
        val checked = lazyQuerySettingsKey(key, lazyDocument)
        // The box scope is cast to a Elnovia context; any other scope type throws a
        // ClassCastException.
        val context = boxScope as ElnoviaContext
        context.Checkbox(
            checked = checked,
            onCheckedChange = {
                // Toggles the stored value rather than using the reported state
                pluginScope.saga {
                    // Read again when the saga runs, so a stored true is written as false, and
                    // that true is passed as the expected value.
                    val oldValue = lazyQuerySettingsKey(key, lazyDocument)
                    val document = lazyDocument.getOrCreateDocument()
                    changePropertyGeneric(
                        changer = jsonSettingsChanger,
                        document = document,
                        key = key,
                        expectedValue = oldValue,
                        updatedValue = !oldValue
                    )
                }
            },
            verticalAlignment = Alignment.Top,
            enabled = enabled,
            content = {
                context.settingsName(key = key, textMatcher = textMatcher)
            }
        )
    }
}
