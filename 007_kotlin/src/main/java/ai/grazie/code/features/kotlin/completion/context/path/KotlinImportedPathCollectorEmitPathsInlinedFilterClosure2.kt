/*
 * Lazily filters a source flow: nothing runs until collect, which wraps the caller's collector in
 * a FilterCollector.
 */
package ai.grazie.code.features.kotlin.completion.context.path

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class KotlinImportedPathCollectorEmitPathsInlinedFilterClosure2<T>(
  private val source: Flow<T>,
  private val outer: KotlinImportedPathCollector<T>
) : Flow<T> {
  override suspend fun collect(collector: FlowCollector<T>) {
    // Every call to collect collects the source again.
    source.collect(FilterCollector(collector, outer))
  }
}
