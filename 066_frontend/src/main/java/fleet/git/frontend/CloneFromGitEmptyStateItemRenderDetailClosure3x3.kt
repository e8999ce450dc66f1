package fleet.git.frontend

import androidx.compose.runtime.Composable

import fleet.common.topology.Filesystem
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ghostButtonStyle
import fleet.frontend.fsd.showSelectFolderDialog
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.model.components.TextInputData

/**
 * The folder button at the end of the location input: it opens a folder chooser on the window and
 * puts the chosen folder into the input, showing why it does not fit when it cannot hold a clone.
 */
internal class CloneFromGitEmptyStateItemRenderDetailClosure3x3(
  private val pluginScope: PluginScope,
  private val fs: Filesystem,
  private val locationState: StateCell<TextInputData>,
  private val window: WindowEntity,
  private val locationFailureState: StateCell<String?>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.Button(icon = IconKeys.folder, style = ghostButtonStyle(), onClick = {
      pluginScope.saga(name = "Choose git clone location") {
        val initial = locationFileAddress(fs, locationState.readNonReactive().content).getOrNull() ?: fs.userHome
        showSelectFolderDialog(window, initial, onCancel = {}) { addr, _ ->
          val locationResult = locationFileAddress(fs, addr.path.joinToString())
          locationState.update(CloneFromGitEmptyStateItemRenderDetailClosure3x3x1x1x1x1x1(addr))
          locationFailureState.update(CloneFromGitEmptyStateItemRenderDetailClosure3x3x1x1x1x1x2(locationResult))
          ConfirmDialogCommand.CLOSE
        }
      }
    })
  }
}
