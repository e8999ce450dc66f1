package fleet.plugins.smartMode.frontend

import fleet.frontend.navigation.RenderOptions
import fleet.frontend.smartMode.SmartModeActionUnavailableDialog
import elnovia.ElnoviaContext

/**
 * Renderer for the smart mode action-unavailable dialog; the render options are ignored.
 */
object SmartModePluginLoadClosure2 : (ElnoviaContext, SmartModeActionUnavailableDialog, RenderOptions) -> Unit {
  override fun invoke(context: ElnoviaContext, entity: SmartModeActionUnavailableDialog, options: RenderOptions) {
    context.smartModeActionUnavailableDialog(entity)
  }
}
