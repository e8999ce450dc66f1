package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

/**
 * Closes the given completion session if it still exists and its subsession is not inserting.
 *
 * @property dbCompletion the completion session to close.
 */
internal class CompletionInvocationCompletionExtensionsClosure4x1x1(
    private val dbCompletion: CompletionSessionEntity
) : (ChangeScope) -> Unit
{
  // The session may already be gone by the time this change runs, so existence is checked first.
  override fun invoke(scope: ChangeScope) {
    if (dbCompletion.exists()) {
      val completionSubSession = dbCompletion.assertiveSubSession()
      // A subsession that is inserting is left open, so closing never interrupts an insertion in
      // progress.
      if (!completionSubSession.inserting) {
        dbCompletion.close(scope)
      }
    }
  }
}
