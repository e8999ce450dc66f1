package ai.grazie.code.features.kotlin.completion.context

import kotlinx.coroutines.flow.FlowCollector

/**
 * A flow operator that filters out entries whose key is a specific package.
 */
class ExcludingPackageFilter(
  private val collector: FlowCollector<Map.Entry<String, List<String>>>,
  private val excludingPackage: String
) : FlowCollector<Map.Entry<String, List<String>>> {

  override suspend fun emit(value: Map.Entry<String, List<String>>) {
    // Only the key is compared; entries with the excluded package are dropped whole, including
    // their value lists.
    val (packagePath, _) = value
    if (packagePath != excludingPackage) {
      collector.emit(value)
    }
  }
}
