/*
 * Updates or removes the stored debug breakpoint entity for one breakpoint within a shared change
 * scope. It finds the entity whose breakpoint id matches. It then stores the wrapped new line
 * breakpoint on that entity, or deletes the entity when the new breakpoint is null.
 */
package fleet.plugins.dap.workspace

import com.jetbrains.rhizomedb.entities

import fleet.common.debug.DebugBreakpointEntity
import fleet.common.debug.wrap
import fleet.kernel.SharedChangeScope
import fleet.protocol.debug.FleetBreakpoint
import fleet.protocol.debug.LineBreakpoint

internal class DapDebugBackendServiceSyncBreakpointsClosure2x1x1(
  private val breakpoint: FleetBreakpoint,
  private val newBreakpoint: LineBreakpoint?,
) : (SharedChangeScope) -> Unit? {
  override fun invoke(scope: SharedChangeScope): Unit? = with(scope) {
    // at most one entity may exist per breakpoint id
    var debugBreakpointEntity: DebugBreakpointEntity? = null
    var found = false
    for (element in entities(DebugBreakpointEntity.breakpointIdAttr, breakpoint.id)) {
      // A second match fails this require with an IllegalArgumentException.
      require(!found) { "Collection contains more than one matching element: $debugBreakpointEntity, $element" }
      debugBreakpointEntity = element
      found = true
    }
    when {
      // With no match, both branches do nothing and the result is null.
      newBreakpoint != null -> debugBreakpointEntity?.set(DebugBreakpointEntity.debugBreakpointAttr, newBreakpoint.wrap())
      else -> debugBreakpointEntity?.delete()
    }
  }
}
