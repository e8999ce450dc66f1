package fleet.common.document

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookupOne

internal class DocumentFileWorkersMoveClosure3(private val documentToOverwrite: DocumentEntity) : (ChangeScope) -> Unit? {
  override fun invoke(change: ChangeScope): Unit? {
    // Runs inside one change, so both deletions apply together.
    change.delete(documentToOverwrite)
    // the shared opened file bound to the overwritten document goes with it
    return lookupOne(SharedOpenedFileEntity::documentEntity, documentToOverwrite)?.let { change.delete(it) }
  }
}
