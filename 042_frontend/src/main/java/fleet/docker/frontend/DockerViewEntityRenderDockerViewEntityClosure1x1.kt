/*
 * Renders a "Locate Docker..." button; clicking it opens a file dialog and saves the chosen path
 * as the Docker executable setting in the user settings document.
 */
package fleet.docker.frontend

import androidx.compose.runtime.Composable

import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.settings.changeInDocument
import fleet.compose.theme.components.Button
import fleet.docker.common.DockerSettingsKeys
import fleet.frontend.fsd.showOpenDialog
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.contextDirectory
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.settings.layout.fsHostUserFileAddress
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ElnoviaContext

internal class DockerViewEntityRenderDockerViewEntityClosure1x1(
  private val pluginScope: PluginScope,
  private val window: WindowEntity,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.Button(text = "Locate Docker...", onClick = {
      val contextDir = contextDirectory(actionContext)
      // without a context directory the dialog starts in the first workspace root
      val initialDir = contextDir?.fileAddress
                       ?: SharedWorkspaceRootEntity.all().firstOrNull()?.dirAddress
      pluginScope.saga {
        showOpenDialog(window, initialFileAddress = initialDir, onConfirm = { res ->
          val path = res.path.joinToString()

          val document = LazySettingsDocument { fsHostUserFileAddress() }.getOrCreateDocument()
          changeInDocument(DockerSettingsKeys.dockerExecutable, document, path)

          ConfirmDialogCommand.CLOSE
        })
      }
    })
  }
}
