/*
 * A cold flow over package-path entries that drops any entry whose key equals excludingPackage, by
 * wrapping each downstream collector in ExcludingPackageFilter.
 */
package ai.grazie.code.features.kotlin.completion.context

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Filter out entries whose key is a specific package.
 */
class KotlinAiCompletionUtilsClosure(
  private val source: Flow<Map.Entry<String, List<String>>>,
  private val excludingPackage: String
) : Flow<Map.Entry<String, List<String>>> {

  override suspend fun collect(collector: FlowCollector<Map.Entry<String, List<String>>>) {
    // A fresh filter wraps every collect call, so each collection re-runs the source.
    this.source.collect(ExcludingPackageFilter(collector, this.excludingPackage))
  }
}
