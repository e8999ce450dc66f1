/*
 * Defines the two run context-menu actions, each with an action id, trigger aliases, a display
 * name and whether the popup ends up shown.
 */
package fleet.frontend.run.impl

import elnovia.model.ActionId
import elnovia.model.CommonTrigger

internal enum class ContextMenuAction(
  val id: ActionId,
  vararg alias: CommonTrigger,
) {
  Open(
    id = ActionId("goto/run/open-context-menu"),
    CommonTrigger.ShowContextMenu,
    CommonTrigger.ArrowRight
  ),
  Close(
    id = ActionId("goto/run/close-context-menu"),
    CommonTrigger.CloseContextMenu,
    CommonTrigger.ArrowLeft
  );

  val presentableName: String get() = when (this) {
    Open -> "Open Context Menu"
    Close -> "Close Context Menu"
  }

  /**
   * Duplicate triggers passed as aliases collapse into one set entry.
   */
  val aliases: Set<CommonTrigger> = alias.toSet()

  val popupShown: Boolean get() = when (this) {
    Open -> true
    Close -> false
  }
}
