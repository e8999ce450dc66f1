/*
 * Holds a fold's placeholder text and whether it starts folded.
 */
package fleet.frontend.run.api.terminal

data class TerminalFold(
  val placeholder: String,
  val foldByDefault: Boolean,
)
