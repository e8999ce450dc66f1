package fleet.frontend.theme

import fleet.dock.api.ThemeId
import kotlinx.coroutines.flow.FlowCollector

class ThemeWorkersFlowCollector<in T>(private val downstream: FlowCollector<ThemeId>) : FlowCollector<T> {
  /**
   * Throws ClassCastException if a value is not a Pair or its first element is not a ThemeId.
   */
  override suspend fun emit(value: T) {
    // upstream values are pairs keyed by the theme id
    downstream.emit((value as Pair<*, *>).first as ThemeId)
  }
}
