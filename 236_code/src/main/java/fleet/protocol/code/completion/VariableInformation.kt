package fleet.protocol.code.completion

import kotlinx.serialization.Serializable

/**
 * Refers to variables in a snippet or template.
 */
@Serializable
data class VariableInformation(
  val placeholderIndex: Int,
  /**
   * Display name in UI.
   */
  val name: String,
  /**
   * Default value in UI.
   */
  val defaultValue: String,
  /**
   * Expression for the variable's value.
   */
  val expression: String,
  /**
   * Suggestions for the UI; may be empty.
   */
  val suggestedValues: List<String> = emptyList(),
  /**
   * True iff no UI shall be displayed and this is not a user-editable variable,
   * i.e. an extra cursor position.
   */
  val isTabstop: Boolean,
  /**
   * True iff the value of this variable, after insertion, needs to be adjusted to the location.
   */
  val isSmartModeExpression: Boolean = false,
)
