/*
 * Inside a change, stores the last edit id of a finished backend batch as the sub-session's batch
 * version.
 */
package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.ChangeScope
import fleet.protocol.code.completion.CompletionMetadata

internal class CompletionCollectCompletionResultsClosure4x6(private val subSession: CompletionSubSession, private val batchFinished: CompletionMetadata.BatchFinished) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change[subSession, CompletionSubSession.batchVersionAttr] = batchFinished.lastEditId
  }
}
