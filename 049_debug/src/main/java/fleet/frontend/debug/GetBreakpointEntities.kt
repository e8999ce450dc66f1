package fleet.frontend.debug

import com.jetbrains.rhizomedb.exists
import elnovia.model.ActionContext
import fleet.common.debug.DebugBreakpointEntity

/**
 * The breakpoints a menu of the breakpoints view acts on: those selected in the view, else the one
 * of the row it was opened on, else none. The tree's selection keeps a removed breakpoint's entity
 * (its rows go, its state stays), which the menu cannot read: only those that still exist count.
 */
internal fun getBreakpointEntities(actionContext: ActionContext): List<DebugBreakpointEntity> =
  actionContext[BreakpointEntitiesDataKey]?.invoke()?.filter { it.exists() }?.takeIf { it.isNotEmpty() }
    ?: actionContext[CurrentBreakpointDataKey]?.let { listOf(it) }
    ?: emptyList()
