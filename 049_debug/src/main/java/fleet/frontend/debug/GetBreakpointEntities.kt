package fleet.frontend.debug

import elnovia.model.ActionContext
import fleet.common.debug.DebugBreakpointEntity

/**
 * The breakpoints a menu of the breakpoints view acts on: those selected in the view, else the one
 * of the row it was opened on, else none.
 */
internal fun getBreakpointEntities(actionContext: ActionContext): List<DebugBreakpointEntity> =
  actionContext[BreakpointEntitiesDataKey]?.invoke()?.takeIf { it.isNotEmpty() }
    ?: actionContext[CurrentBreakpointDataKey]?.let { listOf(it) }
    ?: emptyList()
