/*
 * Maps a stream of existence values for one file into open and close requests. It hands them to
 * openTextDocuments together with the workspace document service and a helper built from the file
 * system.
 */
package fleet.workspace.settings

import fleet.api.FileAddress
import fleet.common.DocumentService
import fleet.common.document.OpenCloseTextDocumentRequest
import fleet.common.document.openTextDocuments
import fleet.common.fs.fileExistenceFlow
import fleet.common.topology.Filesystem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.map

/**
 * Keeps [fileAddress] open as a workspace text document while the file exists, and closes it otherwise.
 */
internal class FleetWorkspaceSettingsWatchFsdHomeConfigsClosure2x1(
  private val fileAddress: FileAddress,
  private val filesystem: Filesystem,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val documentService = DocumentService.workspaceDocumentService()
    // Each existence value becomes one request for the same address, so the values true, false,
    // true yield Open, Close, Open.
    val flow = fileExistenceFlow(fileAddress).map { exists ->
      if (exists) OpenCloseTextDocumentRequest.Open(fileAddress) else OpenCloseTextDocumentRequest.Close(fileAddress)
    }
    openTextDocuments(documentService, flow, FleetWorkspaceSettingsWatchFsdHomeConfigsClosure2x1x2(filesystem))
  }
}
