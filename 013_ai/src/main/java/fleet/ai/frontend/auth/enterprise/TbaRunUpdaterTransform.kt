package fleet.ai.frontend.auth.enterprise

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Forwards every upstream element to the collector, which emits the resulting tokens downstream.
@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun <T> FlowCollector<TbaTokenResult>.transformTokens(flow: Flow<T>) {
  // Collection suspends until the upstream flow completes, and an upstream exception propagates to
  // the caller unchanged.
  flow.collect(TbaRunUpdaterTransformCollector(this))
}
