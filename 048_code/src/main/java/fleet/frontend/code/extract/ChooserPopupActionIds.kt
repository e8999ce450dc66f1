/*
 * Action identifiers for stepping through occurrences and applying a chooser popup's choice, each
 * exposed again under a lowercase alias.
 */
package fleet.frontend.code.extract

import elnovia.model.ActionId

object ChooserPopupActionIds {
  val SelectPreviousOccurrence = ActionId("editor/chooser-popup/select-previous-occurrence")
  val SelectNextOccurrence = ActionId("editor/chooser-popup/select-next-occurrence")
  val Apply = ActionId("editor/chooser-popup/apply")

  /**
   * Renamed getters avoid JVM signature clashes with the capitalized properties' identical getter
   * names.
   */
  @get:JvmName("selectPreviousOccurrenceId")
  val selectPreviousOccurrence: ActionId get() = SelectPreviousOccurrence

  @get:JvmName("selectNextOccurrenceId")
  val selectNextOccurrence: ActionId get() = SelectNextOccurrence

  @get:JvmName("applyId")
  val apply: ActionId get() = Apply
}
