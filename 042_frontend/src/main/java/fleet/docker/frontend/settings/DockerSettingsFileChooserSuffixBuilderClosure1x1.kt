/*
 * Renders a folder button next to the Docker path input that opens a file chooser. The chosen
 * file's path is written into the text input and passed to the input's onInput handler, as if the
 * user had typed it.
 */
package fleet.docker.frontend.settings

import androidx.compose.runtime.Composable

import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.compose.theme.components.SmallGhostButton
import fleet.frontend.LocalPluginScope
import fleet.frontend.fsd.showOpenDialog
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.contextDirectory
import fleet.kernel.saga

import elnovia.ElnoviaContext
import elnovia.set
import elnovia.ui.components.TextInputModel
import elnovia.ui.components.createTextInputData

internal class DockerSettingsFileChooserSuffixBuilderClosure1x1(
  private val window: WindowEntity,
  private val textInputModel: TextInputModel,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(nc: ElnoviaContext) {
    // Read during composition, because the click lambda below is not composable and cannot read
    // composition locals.
    val pluginScope = nc.getCurrent(LocalPluginScope)
    nc.SmallGhostButton(icon = IconKeys.folder) {
      // Start in the context directory, otherwise in the first shared workspace root
      val firstSharedDirectory =
        contextDirectory(actionContext)?.fileAddress
        ?: SharedWorkspaceRootEntity.all().firstOrNull()?.dirAddress
      // The dialog is suspending work, so it runs as a saga in the plugin scope, not in the click
      // handler itself.
      pluginScope.saga {
        showOpenDialog(
          window = window,
          initialFileAddress = firstSharedDirectory,
        ) { fileAddress ->
          val pathString = fileAddress.path.joinToString()
          // Setting the state first makes the field show the chosen path. onInput then runs the
          // same handling as typed input, and nothing is called when no handler is set.
          textInputModel.state.set(createTextInputData(pathString))
          with(this@SmallGhostButton) {
            textInputModel.onInput?.let { it(this, pathString) }
          }
          // Returning CLOSE dismisses the dialog once a file is chosen.
          ConfirmDialogCommand.CLOSE
        }
      }
    }
  }
}
