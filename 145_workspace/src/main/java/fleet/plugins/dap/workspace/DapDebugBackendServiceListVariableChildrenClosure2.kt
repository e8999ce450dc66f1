package fleet.plugins.dap.workspace

import fleet.protocol.debug.DebugSessionId
import fleet.protocol.debug.DebugVariable
import fleet.protocol.debug.DebugVariableId
import fleet.protocol.debug.DebugVariablePresentation
import fleet.util.UID

import org.eclipse.lsp4j.debug.VariablesResponse

internal class DapDebugBackendServiceListVariableChildrenClosure2(private val sessionId: DebugSessionId) : suspend (VariablesResponse) -> List<DebugVariable> {
  override suspend fun invoke(response: VariablesResponse): List<DebugVariable> {
    // The index i records each variable's position in the adapter's list.
    return response.variables.mapIndexed { i, it ->
      // variables with children are identified by their reference, the others get a random id
      val id = if (it.variablesReference != 0) {
        // The same nonzero reference gives the same id on every listing of the session.
        DebugVariableId(sessionId.dapId(it.variablesReference))
      } else {
        // A fresh random id is made on each call, so these ids differ between listings.
        DebugVariableId(UID.random())
      }
      // Only a positive reference marks the variable as having children.
      DebugVariable(
        id,
        i,
        null,
        DebugVariablePresentation(
          it.name,
          it.value,
          it.type,
          null,
          ": ",
          it.variablesReference > 0
        )
      )
    }
  }
}
