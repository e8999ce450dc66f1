package fleet.docker.frontend.components

import fleet.frontend.layout.LegacyDialogEntity as DialogEntity
import fleet.frontend.layout.closeDialog
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.ui.events.HandlerScope

// Click handler of the confirm button: runs the action and closes the dialog when it reports success.
internal class DialogRenderSimpleDialogClosure2x2x1(
  private val pluginScope: PluginScope,
  private val confirmAction: suspend () -> Boolean,
  private val entity: DialogEntity,
) : (HandlerScope) -> Unit {
  /**
   * Runs confirmAction in a saga on the plugin scope so the suspend call does not block the event
   * handler.
   */
  override fun invoke(handlerScope: HandlerScope) {
    pluginScope.saga {
      // On false the dialog stays open, so the user can correct input and retry.
      if (confirmAction()) {
        pluginScope.closeDialog(entity)
      }
    }
  }
}
