package fleet.plugins.smartMode.frontend

import fleet.frontend.navigation.RenderOptions

import elnovia.ElnoviaContext

/**
 * Renderer for the open smart mode dialog entity; the render options are unused.
 */
object SmartModePluginLoadClosure3 : (ElnoviaContext, OpenSmartModeDialogEntity, RenderOptions) -> Unit {
  override fun invoke(context: ElnoviaContext, entity: OpenSmartModeDialogEntity, options: RenderOptions) {
    context.renderOpenSmartModeDialog(entity)
  }
}
