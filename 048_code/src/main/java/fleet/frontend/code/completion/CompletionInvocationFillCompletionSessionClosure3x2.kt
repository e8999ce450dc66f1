/*
 * Change-scope callback that stores the wall-clock millisecond time of the latest received item;
 * the scope itself is unused.
 */
package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.ChangeScope
import fleet.util.AtomicRef

internal class CompletionInvocationFillCompletionSessionClosure3x2(val lastItemAppearedStamp: AtomicRef<Long>) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    lastItemAppearedStamp.set(System.currentTimeMillis())
  }
}
