/*
 * Composable renderer that passes the devcontainer widget, its offset and the editor data straight
 * to the context's render call, with no logic of its own.
 */
package fleet.docker.frontend.devcontainers.vscode

import androidx.compose.runtime.Composable
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal object VSCodeDevcontainersSupportRegisterVSCodeDevcontainersSupportClosure2 :
  @Composable (ElnoviaContext, DockerVSCodeDevcontainerWidget, Long, BoundedOpenMap<EditorData, Any>) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, widget: DockerVSCodeDevcontainerWidget, offset: Long, editorData: BoundedOpenMap<EditorData, Any>) {
    context.render(widget, offset, editorData)
  }
}
