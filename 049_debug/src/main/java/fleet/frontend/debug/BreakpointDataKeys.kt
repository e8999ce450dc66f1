package fleet.frontend.debug

import elnovia.model.ActionBuilder
import elnovia.model.LookupScope
import elnovia.model.UniqueDataKey
import fleet.common.debug.DebugBreakpointEntity

/** Reads the breakpoints selected in the breakpoints view, when asked. */
internal val BreakpointEntitiesDataKey: UniqueDataKey<() -> List<DebugBreakpointEntity>> =
  UniqueDataKey("fleet.frontend/debug-breakpoint-entities")

/** The breakpoint of the row an action is run from. */
internal val CurrentBreakpointDataKey: UniqueDataKey<DebugBreakpointEntity> =
  UniqueDataKey("fleet.frontend/debug-current-breakpoint")

/**
 * The breakpoints an action applies to: the one of the row it is run from, else those selected in the breakpoints
 * view, else none.
 */
internal fun ActionBuilder.breakpointsRequirement(): LookupScope.() -> List<DebugBreakpointEntity> {
  val current = optional(CurrentBreakpointDataKey)
  val selected = optional(BreakpointEntitiesDataKey)
  return { current.value?.let { listOf(it) } ?: selected.value?.invoke() ?: emptyList() }
}

/** [breakpointsRequirement] of [builder]. */
@JvmName("breakpointsRequirementOf")
internal fun breakpointsRequirement(builder: ActionBuilder): LookupScope.() -> List<DebugBreakpointEntity> =
  builder.breakpointsRequirement()
