/*
 * Checks, for a given database context, whether the highlighter entity captured at construction
 * still exists; the context parameter goes unused.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.exists

internal class EditorBraceHighlighterHighlightPlainTextBraceGoodDbStateClosure1x1x1(private val highlighterEntity: EditorBraceHighlighterEntity) : Function1<DbContext<DB>, Boolean> {
  override fun invoke(dbContext: DbContext<DB>): Boolean {
    return highlighterEntity.exists()
  }
}
