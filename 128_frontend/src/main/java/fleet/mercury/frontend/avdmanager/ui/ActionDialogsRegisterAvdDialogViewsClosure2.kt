/*
 * A composable function object that shows the license agreement dialog for an AVD license
 * acceptance entity, passing the entity's licenses and a callback built from the entity and the
 * current plugin scope to LicenseAgreementDialogView.
 */
package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.runtime.Composable

import androidx.compose.ui.focus.FocusRequester
import fleet.frontend.localPluginScope
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

// Renders the license acceptance dialog; the focus requester is not used.
object ActionDialogsRegisterAvdDialogViewsClosure2 : @Composable (ElnoviaContext, AvdLicenseAcceptanceDialogEntity, FocusRequester) -> Unit {
  @Composable override fun invoke(entityRenderer: ElnoviaContext, entity: AvdLicenseAcceptanceDialogEntity, focusRequester: FocusRequester) {
    // The plugin scope is read from the renderer context during composition so the callback can
    // capture it.
    val pluginScope: PluginScope = entityRenderer.getCurrent(localPluginScope)
    entityRenderer.LicenseAgreementDialogView(entity.licenses, ActionDialogsRegisterAvdDialogViewsClosure2x1(entity, pluginScope))
  }
}
