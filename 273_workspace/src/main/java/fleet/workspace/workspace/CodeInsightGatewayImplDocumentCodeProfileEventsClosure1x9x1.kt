package fleet.workspace.workspace

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.impl.entity
import fleet.api.IOError
import fleet.common.document.DocumentFileEntity

/**
 * Looks up the load error of the document file entity with the given id, if there is one.
 */
internal class CodeInsightGatewayImplDocumentCodeProfileEventsClosure1x9x1(val entityId: EID) : (DbContext<DB>) -> IOError? {
  /**
   * Reads only through asOf.
   */
  override fun invoke(asOf: DbContext<DB>): IOError? {
    // A missing entity or one of another type yields null here, the same result as a document file
    // with no load error.
    val documentFileEntity = asOf.impl.entity(entityId) as? DocumentFileEntity
    return documentFileEntity?.loadError
  }
}
