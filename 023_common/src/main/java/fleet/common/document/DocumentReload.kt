package fleet.common.document

import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import fleet.rpc.core.Blob

/**
 * Replaces the text of [document] with [newText] read from disk; the file entity of the document
 * keeps [newFileHash] as the content it may overwrite.
 */
internal fun reload(change: ChangeScope, document: DocumentEntity, newFileHash: Blob, newText: String) {
  with(change) {
    entity(DocumentFileEntity.documentAttr, document)?.hashToOverwrite = newFileHash
    document.text = Text.fromString(newText)
  }
}
