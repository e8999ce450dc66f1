/*
 * Adapts a dialog's confirm step into an action handler: invoking it ignores the action context
 * and delegates to the dialog entity's confirmIfValid with the captured plugin scope and confirm
 * callback.
 */
package fleet.frontend.filetree.chooser

import fleet.api.FileAddress
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.kernel.plugins.PluginScope
import elnovia.model.ActionContext

/**
 * Fixes the dialog entity, plugin scope and callback at construction, so every invocation confirms
 * the same dialog.
 */
internal class FleetCustomFileChooserImplShowCustomFileDialogClosure6x1(private val dialogData: FileDialogEntity,
                                                                         private val pluginScope: PluginScope,
                                                                         private val onConfirm: suspend (
                                                                                                         FileDialogEntity,
                                                                                                         FileAddress) -> ConfirmDialogCommand) : suspend (ActionContext) -> ConfirmDialogCommand {
  /**
   * The result of confirmIfValid, passed on unchanged.
   */
  override suspend fun invoke(actionContext: ActionContext): ConfirmDialogCommand =
    dialogData.confirmIfValid(pluginScope, onConfirm)
}
