/*
 * Does the same for chooser popups holding strings: both arguments go unchanged to
 * renderChooserPopup.
 */
package fleet.frontend.code.extract

import fleet.kernel.plugins.PluginScope
import elnovia.ui.components.editor.EditorPopup

internal object ChooserPopupsViewRegisterRenderingFunctionClosure2 : (PluginScope, ChooserPopupEntity<String>) -> EditorPopup {
    override fun invoke(pluginScope: PluginScope, entity: ChooserPopupEntity<String>): EditorPopup {
        return renderChooserPopup(
            pluginScope,
            entity
        )
    }
}
