/*
 * Returns the set-breakpoints response unchanged, acting as an identity suspend mapping over that
 * response.
 */
package fleet.plugins.dap.workspace

import org.eclipse.lsp4j.debug.SetBreakpointsResponse

internal class DapDebugBackendServiceSetBreakpointsSetBreakpointsResponseClosure : suspend (SetBreakpointsResponse) -> SetBreakpointsResponse {
  override suspend fun invoke(response: SetBreakpointsResponse): SetBreakpointsResponse = response
}
