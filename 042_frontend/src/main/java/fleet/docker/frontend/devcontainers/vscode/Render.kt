package fleet.docker.frontend.devcontainers.vscode

import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.ui.unit.DpOffset
import fleet.common.document.getLocationFileAddress
import fleet.frontend.ui.editor.EditorEntityKey
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.lens
import elnovia.read
import elnovia.state
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.withCloseablePopup

/**
 * Draws the devcontainer widget of the editor's devcontainer file: the docker icon, which opens the devcontainer
 * chooser where it is clicked. Nothing is drawn while the file is not read or does not parse.
 */
@Composable
internal fun ElnoviaContext.render(widget: DockerVSCodeDevcontainerWidget, offset: Long, editorData: BoundedOpenMap<EditorData, Any>) {
  val devcontainerFile = editorData[EditorEntityKey]?.document?.getLocationFileAddress() ?: return
  // The devcontainer folder is the build's working directory; the project is the folder that holds it.
  val workdirAddress = devcontainerFile.parent() ?: return
  val projectDir = workdirAddress.parent() ?: return
  val model = produceState<VSCodeModel?>(null, devcontainerFile) {
    value = readModel(devcontainerFile)
      .onFailure { VSCodeDevcontainersSupport.logger.warn(it) }
      .getOrNull()
  }.value ?: return
  // The popup is shown while it has an origin: the point of the click that opened it.
  val popupOriginState = state<DpOffset?> { null }
  val shownState = lens(popupOriginState, VSCodeDevcontainersSupportRenderClosure2x1x1, VSCodeDevcontainersSupportRenderClosure2x1x2)
  withCloseablePopup(
    shownState,
    popup = VSCodeDevcontainersSupportRenderClosure2x1x3(model, workdirAddress, projectDir),
    position = PopupPosition(point = read(popupOriginState)),
    content = VSCodeDevcontainersSupportRenderClosure2x1x4(popupOriginState),
  )
}
