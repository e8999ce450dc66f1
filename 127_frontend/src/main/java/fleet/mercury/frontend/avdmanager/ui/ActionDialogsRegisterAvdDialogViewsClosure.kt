/*
 * Renders an AVD confirmation dialog entity as a ConfirmationDialogView that shows its title and
 * message, within the plugin scope read from the rendering context.
 */
package fleet.mercury.frontend.avdmanager.ui

import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.closeDialog
import fleet.frontend.navigation.RenderOptions
import elnovia.ElnoviaContext

internal object ActionDialogsRegisterAvdDialogViewsClosure : (ElnoviaContext, AvdConfirmationDialogEntity, RenderOptions) -> Unit {
  override fun invoke(entityRenderer: ElnoviaContext, entity: AvdConfirmationDialogEntity, options: RenderOptions) {
    val pluginScope = with(entityRenderer) { LocalPluginScope.current }
    with(entityRenderer) {
      with(pluginScope) {
        // When the view reports a result, it goes to the entity's onResult before closeDialog
        // closes the entity.
        ConfirmationDialogView(
          title = entity.title,
          message = entity.message
        ) { entity.onResult(it); closeDialog(entity) }
      }
    }
  }
}
