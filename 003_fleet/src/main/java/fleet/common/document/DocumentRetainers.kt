package fleet.common.document

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.kernel.SharedChangeScope

fun ChangeScope.DocumentRetainer(document: DocumentEntity): DocumentRetainerEntity =
  maybeShared(document) {
    // The `!!` fails when the document no longer exists, since the block then returns null.
    if (!document.exists()) null else DocumentRetainer(document)
  }!!

fun SharedChangeScope.DocumentRetainer(document: DocumentEntity): DocumentRetainerEntity =
  new(DocumentRetainerEntity::class) {
    this.document = document
  }
