package fleet.frontend.ui.gotoPanel

import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger

/**
 * Items of the goto action list: actions and separators
 */
sealed class GotoActionItem(val id: Any) {
  /**
   * Identity is the presentation, so actions with equal presentations share an id.
   */
  data class Action(
    val identifiers: Set<ActionId>,
    val presentation: ActionPresentation,
    val closePanel: Boolean,
    val aliases: Set<CommonTrigger>,
    val invoke: () -> Unit,
  ) : GotoActionItem(presentation) {}

  /**
   * Each separator gets a fresh object as id, so no two separators are equal.
   */
  class Separator : GotoActionItem(Any())
}
