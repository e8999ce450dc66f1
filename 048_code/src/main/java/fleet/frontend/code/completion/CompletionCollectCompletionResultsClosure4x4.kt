/*
 * Inside a change, creates an anchor for the given sub-session and schedules a completion restart.
 */
package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.ChangeScope

internal class CompletionCollectCompletionResultsClosure4x4(private val subSession: CompletionSubSession) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.createAnchorAndScheduleRestart(subSession)
  }
}
