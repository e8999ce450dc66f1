/*
 * Renders a SmartModeActionUnavailableDialog entity through a stateless singleton function object.
 * Each call passes that entity to the context's smartModeActionUnavailableDialog extension, so how
 * the dialog is drawn is decided there.
 */
package fleet.plugins.smartMode.frontend

import androidx.compose.ui.focus.FocusRequester
import fleet.frontend.smartMode.SmartModeActionUnavailableDialog
import elnovia.ElnoviaContext

/**
 * Renderer for [SmartModeActionUnavailableDialog].
 */
internal object SmartModePluginLoadClosure2 : (ElnoviaContext, SmartModeActionUnavailableDialog, FocusRequester) -> Unit {
  override fun invoke(
    context: ElnoviaContext,
    entity: SmartModeActionUnavailableDialog,
    focusRequester: FocusRequester,
  ) {
    context.smartModeActionUnavailableDialog(entity)
  }
}
