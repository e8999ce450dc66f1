/*
 * Renders an OpenSmartModeDialogEntity through a stateless singleton. Each call delegates to the
 * context's renderOpenSmartModeDialog with the given entity.
 */
package fleet.plugins.smartMode.frontend

import androidx.compose.ui.focus.FocusRequester
import elnovia.ElnoviaContext

internal object SmartModePluginLoadClosure3 : (ElnoviaContext, OpenSmartModeDialogEntity, FocusRequester) -> Unit {
  override fun invoke(
    context: ElnoviaContext,
    entity: OpenSmartModeDialogEntity,
    focusRequester: FocusRequester,
  ) {
    context.renderOpenSmartModeDialog(entity)
  }
}
