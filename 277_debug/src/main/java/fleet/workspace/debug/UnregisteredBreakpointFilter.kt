/*
 * Predicate that accepts a breakpoint entity only while its registered flag is false.
 */
package fleet.workspace.debug

import fleet.common.debug.DebugBreakpointEntity

internal object UnregisteredBreakpointFilter: (DebugBreakpointEntity) -> Boolean {
  override operator fun invoke(it: DebugBreakpointEntity): Boolean {
    return !it.registered
  }
}
