/*
 * Answer callback for the license dialog: passes the accepted flag to the entity's handler, then
 * closes that dialog.
 */
package fleet.mercury.frontend.avdmanager.ui

import fleet.frontend.layout.closeDialog
import fleet.kernel.plugins.PluginScope

internal class ActionDialogsRegisterAvdDialogViewsClosure2x1(
    private val entity: AvdLicenseAcceptanceDialogEntity,
    private val pluginScope: PluginScope
): (Boolean) -> Unit {
    override fun invoke(accepted: Boolean) {
        entity.onResult(accepted)
        pluginScope.closeDialog(entity)
    }
}
