/*
 * Change-scope callback that records the given canonical address, which may be null, on the
 * worker's document file entity.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.FileAddress

internal class DocumentFileWorkersLoadClosure2x2(private val worker: DocumentFileWorkerEntity,
                                                 private val canonicalAddress: FileAddress?) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    worker.documentFile.canonicalAddress = canonicalAddress
  }
}
