/*
 * Passes incoming sets downstream unchanged and drops empty ones; a value that is not a Set makes
 * the cast throw.
 */
package fleet.frontend.code.highlighting

import kotlinx.coroutines.flow.FlowCollector

class ManuallyRemovedFoldingsCollector<T> constructor(private val downstream: FlowCollector<T>) :
  FlowCollector<T> {

  override suspend fun emit(value: T) {
    val set = value as Set<*>
    if (set.isNotEmpty()) {
      downstream.emit(value)
    }
  }
}
