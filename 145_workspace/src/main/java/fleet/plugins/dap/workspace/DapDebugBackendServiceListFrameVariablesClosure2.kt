package fleet.plugins.dap.workspace

import fleet.protocol.debug.DebugVariable
import fleet.protocol.debug.DebugVariableId
import fleet.protocol.debug.DebugVariablePresentation
import fleet.util.UID

import org.eclipse.lsp4j.debug.ScopesResponse

internal class DapDebugBackendServiceListFrameVariablesClosure2 : suspend (ScopesResponse) -> List<DebugVariable> {
  /**
   * Scope order is kept through sort, and each scope's variablesReference becomes its id so its
   * variables can be listed later.
   */
  override suspend fun invoke(response: ScopesResponse): List<DebugVariable> = response.scopes.mapIndexed { idx, scope ->
    DebugVariable(
      id = DebugVariableId(UID.fromString(scope.variablesReference.toString())),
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
