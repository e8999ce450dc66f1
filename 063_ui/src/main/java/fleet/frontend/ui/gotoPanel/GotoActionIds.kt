/*
 * Enumerates the goto panel's action identifiers, each wrapping its string as an ActionId.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.model.ActionId

enum class GotoActionIds(id: String) {
  NextTab("goto/go-to-next-tab"),
  PrevTab("goto/go-to-previous-tab"),
  Close("goto/close"),
  NoopWrapLine("goto/noop-wrap-line"),
  InsertNewline("goto/insert-newline"),
  TogglePreview("goto/toggle-preview"),
  OpenInTab("goto/open-in-tab"),
  OpenInSplit("goto/open-in-split"),
  AssignShortcut("goto/action/select-shortcut"),

  HistoryNext("goto/next-history-item"),
  HistoryPrev("goto/previous-history-item"),

  CancelProvider("goto/inner-close"),

  Confirm("goto/confirm");

  /**
   * The constructor parameter is not a property, so each constant keeps only this wrapped
   * ActionId.
   */
  val id: ActionId = ActionId(id)
}
