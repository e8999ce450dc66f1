package fleet.workspace.debug

import fleet.common.debug.DebugBreakpointEntity
import fleet.kernel.SharedChangeScope

/**
 * Marks every breakpoint entity as unregistered within the given shared change.
 */
private object ClearRegisteredBreakpoints : (SharedChangeScope) -> Unit {
  override fun invoke(shared: SharedChangeScope) {
    DebugBreakpointEntity.all().forEach {
      shared.set(it, DebugBreakpointEntity.registeredAttr, false)
    }
  }
}

/** The shared change that marks every breakpoint unregistered, so each is registered again. */
internal val BreakpointSharedState: (SharedChangeScope) -> Unit = ClearRegisteredBreakpoints
