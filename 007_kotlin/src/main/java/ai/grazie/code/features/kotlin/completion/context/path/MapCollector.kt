/*
 * Wraps each incoming value in a ContextPath tagged "Imported" and passes it on, waiting until the
 * downstream emit returns.
 */
package ai.grazie.code.features.kotlin.completion.context.path

import ai.grazie.code.features.common.completion.context.path.ContextPath
import kotlinx.coroutines.flow.FlowCollector

class MapCollector<T>(
  private val downstream: FlowCollector<ContextPath<T>>
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    downstream.emit(ContextPath(value, "Imported"))
  }
}
