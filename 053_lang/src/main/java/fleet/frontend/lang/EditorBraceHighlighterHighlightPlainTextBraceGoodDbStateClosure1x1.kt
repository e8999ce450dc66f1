/*
 * Checks whether a database state suits a plain-text brace-highlight update by requiring a
 * timestamp after the event's pre-change one and a highlighter entity that still exists.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.exists

import fleet.kernel.timestamp

internal class EditorBraceHighlighterHighlightPlainTextBraceGoodDbStateClosure1x1(
  private val event: EditorBraceHighlighterEntity.UpdateEvent,
  private val highlighterEntity: EditorBraceHighlighterEntity,
) : suspend (DB) -> Boolean {
  /**
   * Equal timestamps fail, and the short-circuit skips the asOf lookup in that case.
   */
  override suspend fun invoke(db: DB): Boolean =
    db.timestamp > event.dbTimestampBeforeChange && db.asOf { highlighterEntity.exists() }
}
