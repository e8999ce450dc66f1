/*
 * Composable renderer for a SmartModeActionUnavailableDialog entity; it passes the entity to the
 * context's smartModeActionUnavailableDialog and ignores the render options.
 */
package fleet.plugins.smartMode.frontend

import androidx.compose.runtime.Composable

import fleet.frontend.navigation.RenderOptions
import fleet.frontend.smartMode.SmartModeActionUnavailableDialog
import elnovia.ElnoviaContext

object SmartModePluginLoadClosure2 : @Composable (ElnoviaContext, SmartModeActionUnavailableDialog, RenderOptions) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, entity: SmartModeActionUnavailableDialog, options: RenderOptions) {
    context.smartModeActionUnavailableDialog(entity)
  }
}
