/*
 * Predicate over a database context that reports whether the captured highlighter entity still
 * exists; the context argument itself is never read.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.exists

internal class EditorBraceHighlighterHighlightAstBraceGoodDbStateClosure1x1x1(private val highlighterEntity: EditorBraceHighlighterEntity) : Function1<DbContext<DB>, Boolean> {
  override fun invoke(dbContext: DbContext<DB>): Boolean {
    return highlighterEntity.exists()
  }
}
