/*
 * Predicate that is true only while both entities exist and the completion session still points at
 * exactly this sub-session.
 */
package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.exists

internal class CompletionInitCompletionSubSessionClosure3x1(
  private val completionSession: CompletionSessionEntity,
  private val subSession: CompletionSubSession
) : () -> Boolean {
  override fun invoke(): Boolean =
    completionSession.exists() && subSession.exists() && completionSession.subSession == subSession
}
