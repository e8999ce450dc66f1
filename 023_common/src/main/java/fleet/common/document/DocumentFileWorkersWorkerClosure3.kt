/*
 * Inside a change, looks up the worker entity by its documentFile attribute, creating and
 * initializing one with the file, document and channel when none exists.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.getOrCreate

import kotlinx.coroutines.channels.Channel

internal class DocumentFileWorkersWorkerClosure3(private val file: DocumentFileEntity, private val document: DocumentEntity) : (ChangeScope) -> DocumentFileWorkerEntity {
  override fun invoke(change: ChangeScope): DocumentFileWorkerEntity {
    return change.getOrCreate(DocumentFileWorkerEntity::documentFile, file) {
      documentFile = file
      this.document = this@DocumentFileWorkersWorkerClosure3.document
      // The unbounded channel cancels the result of any element it cannot deliver.
      channel = Channel(Channel.UNLIMITED) {
        it.value.result.cancel()
      }
    }
  }
}
