package fleet.frontend.ui.gotoPanel

import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger

/**
 * Items of the goto action list: actions and separators
 */
sealed class GotoActionItem(val id: Any) {
  /**
   * Identity is the presentation, so actions with equal presentations share an id. [isRecent] tells whether the
   * action may be listed among the recent ones, [shortcuts] are its own triggers, [aliases] the triggers it is
   * found under besides [identifiers] (its shortcuts unless given), and [actionPerformer] runs it.
   */
  data class Action(
    val identifiers: Set<ActionId>,
    val presentation: ActionPresentation,
    val isRecent: Boolean,
    val shortcuts: Set<CommonTrigger>,
    val aliases: Set<CommonTrigger> = shortcuts,
    val actionPerformer: () -> Unit,
  ) : GotoActionItem(presentation) {}

  /**
   * Each separator gets a fresh object as id, so no two separators are equal.
   */
  class Separator : GotoActionItem(Any())
}
