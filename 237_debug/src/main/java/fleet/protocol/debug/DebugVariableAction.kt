package fleet.protocol.debug

import kotlinx.serialization.Serializable

/** An action offered on a variable in the variables view. */
@Serializable
sealed class DebugVariableAction {
  abstract val text: String

  /** Loads the children of a cut-off list from [offset] on. */
  @Serializable data class FetchMore(val offset: Int, override val text: String = "…") : DebugVariableAction()

  /** An action the debugger runs on the variable (for example "Copy value"). */
  @Serializable data class RunDebugVariableAction(override val text: String) : DebugVariableAction()
}
