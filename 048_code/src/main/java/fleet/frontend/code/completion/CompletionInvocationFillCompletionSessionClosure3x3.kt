/*
 * Accumulates fetched item counts by adding each batch size passed in to the shared atomic total.
 */
package fleet.frontend.code.completion

import fleet.util.AtomicRef
import fleet.util.addAndGet

internal class CompletionInvocationFillCompletionSessionClosure3x3(val fetchedItemsCount: AtomicRef<Int>) : (Int) -> Unit {
  override fun invoke(itemsAddedCount: Int) {
    fetchedItemsCount.addAndGet(itemsAddedCount)
  }
}
