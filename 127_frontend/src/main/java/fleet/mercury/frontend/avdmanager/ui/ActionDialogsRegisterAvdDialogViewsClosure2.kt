/*
 * Renders an AVD license acceptance dialog entity as a LicenseAgreementDialogView that lists its
 * licenses, within the plugin scope read from the rendering context.
 */
package fleet.mercury.frontend.avdmanager.ui

import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.closeDialog
import fleet.frontend.navigation.RenderOptions
import elnovia.ElnoviaContext

internal object ActionDialogsRegisterAvdDialogViewsClosure2 : (ElnoviaContext, AvdLicenseAcceptanceDialogEntity, RenderOptions) -> Unit {
  override fun invoke(entityRenderer: ElnoviaContext, entity: AvdLicenseAcceptanceDialogEntity, options: RenderOptions) {
    // The scope is read from the composition local first, so that it can then serve as a receiver
    // for the view.
    val pluginScope = with(entityRenderer) { LocalPluginScope.current }
    with(entityRenderer) {
      with(pluginScope) {
        // The view's result goes to the entity's onResult first, and then closeDialog closes the
        // entity.
        LicenseAgreementDialogView(
          licenses = entity.licenses
        ) { entity.onResult(it); closeDialog(entity) }
      }
    }
  }
}
