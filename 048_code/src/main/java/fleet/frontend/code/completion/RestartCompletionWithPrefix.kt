package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

/**
 * Records [prefix] as the sub-session's prefix and asks its completion session to restart at the
 * main caret.
 */
internal fun ChangeScope.restartCompletionWithPrefix(prefix: String, subSession: CompletionSubSession) {
  if (!subSession.exists()) return
  subSession[CompletionSubSession.completionPrefixAttr] = prefix
  createAnchorAndScheduleRestart(subSession)
}
