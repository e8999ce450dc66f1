/*
 * Maps each terminal AI action constant to its action identifier.
 */
package fleet.ai.frontend.terminal

import elnovia.model.ActionId

internal enum class AiTerminalActionIds (id: String) {
  AskAi("ai/generate-code"),
  PasteSnippet("ai/paste-to-terminal"),
  Cancel("ai/terminal-overlay/cancel"),
  Confirm("ai/terminal-overlay/confirm"),
  FixCommand("ai/terminal-fix-command"),
  ;

  /**
   * Built once per constant from the constructor string.
   */
  val id = ActionId(id)
}
