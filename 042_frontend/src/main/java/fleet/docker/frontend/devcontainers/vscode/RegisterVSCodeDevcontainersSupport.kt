package fleet.docker.frontend.devcontainers.vscode

import fleet.api.workspace.document.MediaType
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.gutterWidgetRenderer
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.plugins.misc.frontend.devcontainer.DevContainerSupportEntity

/** devcontainer.json files are JSON documents. */
private val DevcontainerMediaType = MediaType("text", "json")

/**
 * Shows the devcontainer widget at the start of every devcontainer file of a local workspace, draws it, and offers the
 * docker engine of a file's host as its dev container service.
 */
fun ContributionScope.registerVSCodeDevcontainersSupport() {
  worker("VSCode devcontainer widgets") {
    each(DocumentMarkupEntity).launchOnEach(VSCodeDevcontainersSupportRegisterVSCodeDevcontainersSupportClosure1x1(DevcontainerMediaType))
  }
  gutterWidgetRenderer(DockerVSCodeDevcontainerWidget::class) { widget, offset, editorData ->
    VSCodeDevcontainersSupportRegisterVSCodeDevcontainersSupportClosure2(this, widget, offset, editorData)
  }
  new(DevContainerSupportEntity) {
    it[DevContainerSupportEntity.ServiceAttr] = VSCodeDevcontainersSupportRegisterVSCodeDevcontainersSupportClosure3x1
  }
}
