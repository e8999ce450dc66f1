package fleet.ssh.frontend.components

import fleet.frontend.fsd.showOpenDialog
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.set
import elnovia.ui.components.TextInputModel
import elnovia.ui.components.createTextInputData
import elnovia.ui.events.HandlerScope

/**
 * Opens the file dialog over the window and puts the chosen file's path into the file input.
 */
internal class FormFileInputClosure1x1x1x1(
  private val pluginScope: PluginScope,
  private val window: WindowEntity,
  private val file: TextInputModel,
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    pluginScope.saga {
      window.showOpenDialog { fileAddress ->
        val pathString = fileAddress.path.joinToString()
        file.state.set(createTextInputData(pathString))
        file.onInput?.let { it(handlerScope, pathString) }
        ConfirmDialogCommand.CLOSE
      }
    }
  }
}
