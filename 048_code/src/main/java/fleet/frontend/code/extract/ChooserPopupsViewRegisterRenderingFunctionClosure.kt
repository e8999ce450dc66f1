/*
 * Adapts renderChooserPopup to the registration function type for chooser popups whose items are
 * symbol locations, forwarding both arguments.
 */
package fleet.frontend.code.extract

import fleet.api.SymbolLocation
import fleet.kernel.plugins.PluginScope
import elnovia.ui.components.editor.EditorPopup

internal object ChooserPopupsViewRegisterRenderingFunctionClosure : (PluginScope, ChooserPopupEntity<SymbolLocation>) -> EditorPopup {
    override fun invoke(pluginScope: PluginScope, entity: ChooserPopupEntity<SymbolLocation>): EditorPopup {
        return renderChooserPopup(
            pluginScope,
            entity
        )
    }

}
