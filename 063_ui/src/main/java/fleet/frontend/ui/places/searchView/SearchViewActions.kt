/*
 * Maps each search-view command to an action id string and builds the matching actions, each bound
 * to one shortcut trigger. Callers supply the callback for run, newline, replace and replace-all,
 * and each callback receives the action's PerformScope.
 */
package fleet.frontend.ui.places.searchView

import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.PerformScope
import elnovia.model.buildAction

enum class SearchViewActions(idValue: String) {
  Run("search/run"),
  WrapLine("search/noop-wrap-line"),
  NewLine("search/insert-newline"),
  Replace("search/replace-one"),
  ReplaceAll("search/replace-all");

  /**
   * Each action built below takes its id from the matching enum entry, so the enum and the actions
   * use the same id.
   */
  val id: ActionId = ActionId(idValue)

  companion object {
    // Binds the wrap-line shortcut to an action that does nothing.
    internal val actionWrapLine: Action = buildAction(
      id = SearchViewActions.WrapLine.id,
      name = "",
    ) {
      shortcut(CommonTrigger.WrapLine)
      callback {}
    }

    internal fun actionRun(f: (PerformScope) -> Unit): Action =
      buildAction(
        id = SearchViewActions.Run.id,
        name = "Run Search"
      ) {
        shortcut(CommonTrigger.Confirm)
        // The scope the callback runs in is passed to the caller's function, so the caller decides
        // what the action does.
        callback { f(this) }
      }

    internal fun actionNewLine(f: (PerformScope) -> Unit): Action =
      buildAction(
        id = SearchViewActions.NewLine.id,
        name = "Insert Newline",
      ) {
        shortcut(CommonTrigger.InsertNewlineCharacter)
        callback { f(this) }
      }

    internal fun actionReplace(f: (PerformScope) -> Unit): Action =
      buildAction(
        id = SearchViewActions.Replace.id,
        name = "Replace",
      ) {
        shortcut(CommonTrigger.ReplaceOne)
        callback { f(this) }
      }

    internal fun actionReplaceAll(f: (PerformScope) -> Unit): Action =
      buildAction(
        id = SearchViewActions.ReplaceAll.id,
        name = "Replace All",
      ) {
        shortcut(CommonTrigger.ReplaceAll)
        callback { f(this) }
      }
  }
}
