package fleet.common.document

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.Unique

/**
 * Marks a document made by the document service from a file: such documents are reclaimed once no
 * retainer holds them and their file has no unsaved change. Goes away with its document.
 */
interface ManagedDocumentEntity : LegacyEntity {
  @Unique @CascadeDeleteBy var document: DocumentEntity
}
