package fleet.plugins.dap.workspace

import fleet.protocol.debug.DebugStackFrameId
import fleet.protocol.debug.DebugVariable
import fleet.protocol.debug.DebugVariableId
import fleet.protocol.debug.DebugVariablePresentation
import fleet.util.UID

import org.eclipse.lsp4j.debug.ScopesResponse

internal class DapDebugBackendServiceListFrameVariablesClosure2(private val frameId: DebugStackFrameId) : suspend (ScopesResponse) -> List<DebugVariable> {
  /**
   * Scope order is kept through sort, and each scope's variablesReference with its frame ("1@524288/<session>") becomes
   * its id so its variables can be listed later: LLDB's adapter gives the scopes of every frame the same references
   * (1, 2, 3), and a variable's id is held by one variable only.
   */
  override suspend fun invoke(response: ScopesResponse): List<DebugVariable> = response.scopes.mapIndexed { idx, scope ->
    DebugVariable(
      id = DebugVariableId(UID.fromString("${scope.variablesReference}@${frameId.id}")),
      idx = idx,
      action = null,
      presentation = DebugVariablePresentation(
        name = scope.name,
        value = "",
        variableType = null,
        icon = null,
        separator = "",
        hasChildren = true,
      ))
  }
}
