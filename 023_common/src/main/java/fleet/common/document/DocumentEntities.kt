package fleet.common.document

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.lookupOne

/**
 * The file this document is loaded from; null for a document with no file (a scratch, for one).
 */
val DocumentEntity.documentFileEntity: DocumentFileEntity?
  get() = lookupOne(DocumentFileEntity::document, this)

/**
 * Number of edits ever made to the document.
 */
val DocumentEntity.timestamp: Long
  get() = editLog.timestamp

/**
 * True when a scratch entity holds this document.
 */
val DocumentEntity.isScratch: Boolean
  get() = entities(ScratchDocumentEntity.DocumentAttr, this).isNotEmpty()
