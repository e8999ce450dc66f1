/*
 * A stateless function object that maps a search field's TextInputData to its clear() result.
 */
package fleet.settings.plugin

import elnovia.model.components.TextInputData

internal object PluginsTabViewSearchFieldClosure1x1 : (TextInputData) -> TextInputData {
    override fun invoke(it: TextInputData): TextInputData =
        it.clear()
}
