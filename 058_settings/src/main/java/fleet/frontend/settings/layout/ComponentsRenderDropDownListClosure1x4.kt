/*
 * Handles a drop-down selection by launching a saga on the plugin scope that writes the chosen
 * value for a settings key. Inside the saga it reads the key's current value, gets or creates the
 * settings document, and passes the old and new values to changePropertyGeneric with the JSON
 * changer.
 */
package fleet.frontend.settings.layout

import fleet.common.settings.SettingsKey
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.settings.changer.changePropertyGeneric
import fleet.frontend.settings.changer.jsonSettingsChanger
import fleet.frontend.settings.lazyQuerySettingsKey
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ui.events.HandlerScope

internal class ComponentsRenderDropDownListClosure1x4<T : Any>(
    private val pluginScope: PluginScope,
    private val key: SettingsKey<T>,
    private val lazyDocument: LazySettingsDocument
) : (HandlerScope, T) -> Unit {
    /**
     * The HandlerScope argument is not used.
     */
    override fun invoke(dropDownList: HandlerScope, newValue: T) {
        // Writes the selected variant into the settings document
        pluginScope.saga {
            // The value is read when the saga runs, not when the item is clicked, and is passed on
            // as the expected value.
            val updatedOldValue = lazyQuerySettingsKey(key, lazyDocument)
            val document = lazyDocument.getOrCreateDocument()
            changePropertyGeneric(
                changer = jsonSettingsChanger,
                document = document,
                key = key,
                expectedValue = updatedOldValue,
                updatedValue = newValue
            )
        }
    }
}
