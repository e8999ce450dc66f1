/*
 * Reads a breakpoint entity's registered flag as a nullable Boolean.
 */
package fleet.workspace.debug

import fleet.common.debug.DebugBreakpointEntity

internal object IsBreakpointRegistered : (DebugBreakpointEntity) -> Boolean? {
  override fun invoke(it: DebugBreakpointEntity): Boolean? = it.registered
}
