/*
 * Watches .editorconfig files in two ways: a pattern-based config watcher for matching files, and
 * a worker that follows the parent directories of each shared workspace root. For each of those
 * parent paths, file existence changes become open or close requests for that document. Both
 * routes pass the same factory, so the entity attached to each document is the document itself.
 */
package fleet.workspace.plugins.editorconfig

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import fleet.api.child
import fleet.api.parents
import fleet.common.DocumentService
import fleet.common.document.DocumentEntity
import fleet.common.document.OpenCloseTextDocumentRequest
import fleet.common.document.openTextDocuments
import fleet.common.fs.Pattern
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.fileExistenceFlow
import fleet.common.fs.watchConfig
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.rpc.client.durable
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

// Produces the entity attached to an opened .editorconfig document
internal val editorConfigFactory: ChangeScope.(DocumentEntity) -> Entity = { document -> document }

fun ContributionScope.createEditorConfigWatcher() {
    watchConfig(listOf(Pattern(".editorconfig")), editorConfigFactory)
    worker("watch external editorconfigs") {
        watchParentConfigs()
    }
}

// Keeps .editorconfig files located in the parent directories of every workspace root opened while they exist
private suspend fun watchParentConfigs() {
    launchOnEachEntity(SharedWorkspaceRootEntity) { root ->
        durable {
            // Each parent gets its own launched coroutine, so an existence flow that never
            // finishes for one path does not hold up the paths after it.
            root.dirAddress.parents.map { it.child(".editorconfig") }.forEach { editorConfigPath ->
                launch {
                    val documentService = DocumentService.workspaceDocumentService()
                    // Each existence value becomes one request: true gives Open, false gives
                    // Close, for the same path.
                    val closeRequest = fileExistenceFlow(editorConfigPath).map { exists ->
                        when (exists) {
                            true -> OpenCloseTextDocumentRequest.Open(editorConfigPath)
                            false -> OpenCloseTextDocumentRequest.Close(editorConfigPath)
                        }
                    }

                    // This uses the same factory as the pattern watcher in
                    // createEditorConfigWatcher, so parent configs get the same kind of attached
                    // entity.
                    openTextDocuments(documentService, closeRequest, editorConfigFactory)
                }
            }
        }
    }
}
