/*
 * Attaches the devcontainer widget to a document's markup, but only when the document has the
 * expected media type, the workspace is local, and the file's parent directory is named
 * .devcontainer. If any check fails, nothing changes. Otherwise the widget is placed in an
 * interval at offset 0, captured against the document's current timestamp, and applied through a
 * kernel change.
 */
package fleet.docker.frontend.devcontainers.vscode

import andel.captureIntervals
import andel.intervals.Interval
import fleet.api.workspace.document.MediaType
import fleet.common.document.asDocument
import fleet.common.document.getLocationFileAddress
import fleet.common.document.getMediaType
import fleet.common.document.getTimestamp
import fleet.frontend.currentWorkspaceIsLocal
import fleet.frontend.document.DocumentMarkupEntity
import fleet.kernel.change
import fleet.kernel.waitForNotNull
import kotlinx.coroutines.CoroutineScope

internal class VSCodeDevcontainersSupportRegisterVSCodeDevcontainersSupportClosure1x1(
  private val mediaType: MediaType,
) : suspend (CoroutineScope, DocumentMarkupEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, markup: DocumentMarkupEntity) {
    if (markup.document.getMediaType() == mediaType) {
      if (currentWorkspaceIsLocal()) {
        val locationFileAddress = markup.document.getLocationFileAddress()
        // If any step in this safe-call chain is null, such as a file with no parent, dirName
        // becomes null and the check below skips the file.
        val dirName = locationFileAddress?.path?.parent()?.name
        if (dirName == ".devcontainer") {
          val widget = DockerVSCodeDevcontainerWidget
          // The document's current timestamp is the first argument and both ends are 0, so the
          // widget sits at the very start of the document.
          val interval = Interval(markup.document.getTimestamp(), 0, 0, true, true, widget)
          // Suspends until the widgets closure yields a non-null value for this markup.
          val widgets = waitForNotNull(VSCodeDevcontainersSupportRegisterVSCodeDevcontainersSupportWidgetsClosure1x1x1(markup))
          // Capturing uses the same timestamp as the interval, which ties the widget to the
          // document version read above.
          val toAdd = asDocument(markup.document).captureIntervals(widgets.factory().fromIntervals(listOf(interval)), markup.document.getTimestamp())
          change(VSCodeDevcontainersSupportRegisterVSCodeDevcontainersSupportClosure1x1x1(markup, toAdd))
        }
      }
    }
  }
}
