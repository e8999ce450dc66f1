/*
 * Holds a live DAP session: the server proxy and the capabilities it reported, the project root,
 * the OS, a mutable session-state flow and the debugger id.
 */
package fleet.plugins.dap.workspace

import fleet.api.Os
import fleet.common.fs.SharedProjectRootEntity
import fleet.protocol.debug.DebugSessionState
import fleet.protocol.debug.DebuggerId
import kotlinx.coroutines.flow.MutableStateFlow
import org.eclipse.lsp4j.debug.Capabilities
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer

class DebugSession(
  val dapServer: IDebugProtocolServer,
  val serverCapabilities: Capabilities,
  val projectRootEntity: SharedProjectRootEntity,
  val os: Os,
  val state: MutableStateFlow<DebugSessionState>,
  val platform: DebuggerId,
)
