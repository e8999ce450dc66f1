package fleet.protocol.debug

import kotlinx.serialization.Serializable

/** An action offered on a variable in the variables view. */
@Serializable
sealed class DebugVariableAction {
  abstract val text: String

  /** Loads the children of a cut-off list from [offset] on. */
  @Serializable data class FetchMore(val offset: Int, override val text: String = "…") : DebugVariableAction()

  /**
   * An action the debugger runs on the variable (for example "Copy value"), shown as a link reading [linkText];
   * with [showValuePopup] its result is shown in a popup.
   */
  @Serializable data class RunDebugVariableAction(
    override val text: String,
    val linkText: String = text,
    val showValuePopup: Boolean = true,
  ) : DebugVariableAction()
}
