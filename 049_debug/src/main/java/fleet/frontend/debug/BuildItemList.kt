package fleet.frontend.debug

import androidx.compose.runtime.Composable

import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.util.updateSeparating

import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.ui.components.list.ListItem

/**
 * The rows of one attach-to-process result: the attach actions whose process kind matches the query,
 * then the processes of each debugger under its debugger id, and a loading row while the search goes
 * on. Groups are split by separators; an empty group leaves none.
 */
@Composable
internal fun ElnoviaContext.buildItemList(
  result: AttachToProcessGotoResult,
  matcher: GotoMatcher,
): List<ListItem<AttachToProcessGotoItem>> = memo(result, matcher) {
  buildList<ListItem<AttachToProcessGotoItem>> {
    updateSeparating({ add(AttachToProcessGotoItem.Separator().listItem(matcher)) }) { newGroup ->
      result.actions.filter { matcher.matches(it.processKind) }.forEach { action ->
        add(action.listItem(matcher, title = action.processKind))
      }
      for ((group, processes) in result.processes) {
        newGroup()
        processes.forEach { add(it.listItem(matcher, group = group)) }
      }
      if (!result.completed) {
        newGroup()
        add(AttachToProcessGotoItem.Loading().listItem(matcher))
      }
    }
  }
}
