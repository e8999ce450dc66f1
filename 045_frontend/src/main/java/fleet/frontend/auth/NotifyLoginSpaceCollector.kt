package fleet.frontend.auth

import kotlinx.coroutines.flow.FlowCollector

// Forwards only the entry stored under this Space instance's key, skipping maps without one.
class NotifyLoginSpaceCollector<T>(private val collector: FlowCollector<Any>, private val instance: String) : FlowCollector<T> {
  /**
   * Throws ClassCastException if an upstream value is not a Map.
   */
  override suspend fun emit(value: T) {
    (value as Map<*, *>).let {
      // A missing key and a key mapped to null both end up skipped.
      it.get(spaceKey(instance))
    }?.let {
      collector.emit(it)
    }
  }
}
