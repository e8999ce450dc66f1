/*
 * Lazily maps a source flow to ContextPath values; collect wraps the caller's collector in a
 * MapCollector.
 */
package ai.grazie.code.features.kotlin.completion.context.path

import ai.grazie.code.features.common.completion.context.path.ContextPath
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class KotlinImportedPathCollectorEmitPathsInlinedMapClosure<T>(
  private val source: Flow<T>,
  ) : Flow<ContextPath<T>> {
  override suspend fun collect(collector: FlowCollector<ContextPath<T>>) {
    // Values reach the collector one by one, in source order.
    source.collect(MapCollector(collector))
  }
}
