// Stand-in for the AI platform's context pickers.
package ai.grazie.code.features.common.completion.context.picker

import ai.grazie.code.features.common.completion.context.CollectedContext
import ai.grazie.code.features.common.completion.context.ContextKey
import ai.grazie.code.features.common.completion.context.ContextType

/** Chooses which contexts go into the request, in order of use. */
fun interface ContextPicker<Path> {
  fun pick(contexts: List<CollectedContext<Path>>): List<CollectedContext<Path>>
}

fun <Path> allContextPicker(): ContextPicker<Path> = ContextPicker { it }

class ByContextTypePicker<Path>(private val expectedContextType: ContextType) : ContextPicker<Path> {
  override fun pick(contexts: List<CollectedContext<Path>>): List<CollectedContext<Path>> =
    contexts.filter { it.contextType == expectedContextType }
}

/** Contexts scored by [metric]: the first [preSortLimit] are sorted best first and [postSortLimit] kept; none when the best is under [minRelevanceForBest]. */
class MetricFilteringSortingPicker<Path>(
  private val metric: ContextKey<Double>,
  private val minRelevanceForBest: Double,
  private val preSortLimit: Int,
  private val postSortLimit: Int,
) : ContextPicker<Path> {
  override fun pick(contexts: List<CollectedContext<Path>>): List<CollectedContext<Path>> {
    val sorted = contexts.filter { it[metric] != null }.take(preSortLimit).sortedByDescending { it[metric]!! }
    if (sorted.isEmpty() || sorted.first()[metric]!! < minRelevanceForBest) return emptyList()
    return sorted.take(postSortLimit)
  }
}
