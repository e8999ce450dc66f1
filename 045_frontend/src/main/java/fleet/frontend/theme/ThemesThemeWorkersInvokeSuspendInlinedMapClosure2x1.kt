/*
 * Turns an untyped flow of pairs into a flow of theme ids, emitting each pair's first element.
 */
package fleet.frontend.theme

import fleet.dock.api.ThemeId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ThemesThemeWorkersInvokeSuspendInlinedMapClosure2x1(private val upstream: Flow<*>) : Flow<ThemeId> {
  override suspend fun collect(collector: FlowCollector<ThemeId>) {
    upstream.collect(ThemeWorkersFlowCollector<Any?>(collector))
  }
}
