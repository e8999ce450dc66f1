/*
 * Change callback that creates an anchor and schedules a completion restart only while the
 * sub-session's stored prefix still equals the captured prefix.
 */
package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.ChangeScope

internal class CompletionRpcHandlePrefixChangesAndRestartWhenNeededClosure3x1(
  private val prefix: String,
  private val completionSubState: CompletionSubSession
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    if (prefix == completionSubState.completionPrefix) {
      changeScope.createAnchorAndScheduleRestart(completionSubState)
    }
  }
}
