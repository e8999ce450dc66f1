/*
 * Orders provider entities by their provider's priority in ascending order; casting any element of
 * another type throws ClassCastException.
 */
package fleet.aiCompletion.frontend.debug

import fleet.aiCompletion.frontend.AiCompletionProviderEntity
import kotlin.comparisons.compareValues

class AiCompletionInvocationViewCompletionInvocationViewProvidersInvokeInlinedSortedByClosure1x1<T> : Comparator<T> {
  override fun compare(a: T, b: T): Int {
    return compareValues(
      (a as AiCompletionProviderEntity).provider.priority,
      (b as AiCompletionProviderEntity).provider.priority,
    )
  }
}
