/*
 * Lists the language-related editor actions and pairs each one with a string identifier under the
 * editor/ prefix. The string is wrapped in an ActionId once, when its constant is created. Callers
 * use the id property, because the raw string is only a constructor parameter.
 */
package fleet.frontend.lang

import elnovia.model.ActionId

enum class EditorLangActionId(actionId: String) {
  ShowLanguageSelector("editor/change-language"),
  JoinLines("editor/join-lines"),
  MatchIndentationWithOpeningBracket("editor/match-indentation-with-opening-bracket"),
  IncreaseIndentation("editor/increase-indentation"),
  DecreaseIndentation("editor/decrease-indentation"),
  MoveCaretToNextSymbol("editor/move-caret-to-next-symbol"),
  MoveCaretToPreviousSymbol("editor/move-caret-to-previous-symbol"),
  MoveCaretStructurallyForward("editor/move-caret-structurally-forward"),
  MoveCaretStructurallyBackward("editor/move-caret-structurally-backward"),
  MoveCaretStructurallyUp("editor/move-caret-structurally-up"),
  MoveCaretStructurallyDown("editor/move-caret-structurally-down"),
  ExpandSelection("editor/expand-selection"),
  ShrinkSelection("editor/shrink-selection"),
  MoveCaretToMatchingBracket("editor/move-caret-to-matching-bracket"),
  SelectWord("editor/select-word"),
  MoveCaretToNextWord("editor/move-caret-to-next-word"),
  MoveCaretToPreviousWord("editor/move-caret-to-previous-word"),
  MoveCaretToNextWordWithSelection("editor/move-caret-to-next-word-with-selection"),
  MoveCaretToPreviousWordWithSelection("editor/move-caret-to-previous-word-with-selection"),
  MoveCaretToEndOfLine("editor/move-caret-to-end-of-line"),
  WrapLine("editor/wrap-line"),
  InsertNewLineBelow("editor/insert-new-line-below"),
  InsertNewLineAbove("editor/insert-new-line-above"),
  SplitLine("editor/split-line"),
  DeleteWordForward("editor/delete-word-forward"),
  DeleteWordBackward("editor/delete-word-backward"),
  DeleteWord("editor/delete-word"),
  /**
   * The semicolon closes the constant list so the property can follow, and new constants belong
   * above it with their own editor/ path.
   */
  ;

  /**
   * This runs once for each constant during enum initialization, so every constant holds its own
   * ActionId.
   */
  val id: ActionId = ActionId(actionId)
}
