/*
 * Accepts a document only when it has a file entity whose address starts with the search task's
 * workspace directory address.
 */
package fleet.frontend.ui.places.searchView

import fleet.api.startsWith
import fleet.common.document.DocumentEntity
import fleet.common.document.documentFileEntity
import fleet.frontend.places.SearchTask

internal class SearchWorkerSearchTaskWorkerOpenDocumentsClosure1x1(private val searchTask: SearchTask) : (DocumentEntity) -> Boolean {
    override fun invoke(document: DocumentEntity): Boolean {
        // A document without a file entity is rejected.
        return document.documentFileEntity.let { fileEntity ->
            fileEntity != null && fileEntity.fileAddress.startsWith(searchTask.workspace.dirAddress)
        }
    }
}
