/*
 * Composable renderer for an OpenSmartModeDialogEntity: it hands the entity to
 * renderOpenSmartModeDialog on the given context, and the render options are not used.
 */
package fleet.plugins.smartMode.frontend

import androidx.compose.runtime.Composable

import fleet.frontend.navigation.RenderOptions

import elnovia.ElnoviaContext

object SmartModePluginLoadClosure3 : @Composable (ElnoviaContext, OpenSmartModeDialogEntity, RenderOptions) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, entity: OpenSmartModeDialogEntity, options: RenderOptions) {
    context.renderOpenSmartModeDialog(entity)
  }
}
