package fleet.frontend.lang.indent

import com.jetbrains.rhizomedb.DB
import fleet.kernel.getTimestamp

// True once the database has moved past the given base timestamp.
internal class ReindentOnPasteAsyncReindentOnPasteWithRetriesDbClosure2x1(private val baseDbTimestamp: Long) : suspend (DB) -> Boolean {
  override suspend fun invoke(db: DB): Boolean {
    // Strictly greater, so an unchanged database reports false.
    return db.getTimestamp() > baseDbTimestamp
  }
}
