/*
 * Change-scope callback that clears any load error previously recorded on the worker's document
 * file.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.ChangeScope

internal class DocumentFileWorkersLoadClosure2x3(private val worker: DocumentFileWorkerEntity) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    worker.documentFile.loadError = null
  }
}
