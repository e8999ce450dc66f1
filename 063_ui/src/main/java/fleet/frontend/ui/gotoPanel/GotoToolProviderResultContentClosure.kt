/*
 * Builds and renders one list for a goto-tool result: live active tools first, then open-tool
 * actions, or a hint label when both are empty. The list size and the key closure both read
 * resultList, so its order decides what each index shows. The retriever closure gets the plugin
 * scope and window from composition locals.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.exists
import fleet.frontend.localPluginScope
import fleet.frontend.ui.layout.window.localWindowEntity
import elnovia.ElnoviaContext
import elnovia.scope
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.InnerList
import elnovia.ui.components.list.defaultListState
import elnovia.ui.components.list.listModel

internal class GotoToolProviderResultContentClosure(
  private val result: GotoToolResult,
  private val focusScope: FocusTargetScope,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(boundary: ElnoviaContext) {
    with(boundary) {
      // Tools whose entity no longer exists are dropped, so the empty check, titles and list size
      // count only live tools.
      val activeTools = result.activeTools.filter { it.entity.exists() }
      val openActions = result.openToolActions
      val resultList = buildList<GotoToolItem> {
        if (activeTools.isNotEmpty()) {
          add(activeTools.first().copy(groupTitle = "Active"))
          addAll(activeTools.drop(1))
        }

        if (openActions.isNotEmpty()) {
          val first = openActions.first()
          // A separator goes in only after active tools; with 2 tools and 3 actions the list is
          // Active, tool, separator, New, action, action, 6 items.
          if (activeTools.isNotEmpty()) {
            add(GotoToolItem.Separator())
          }
          add(first.copy(groupTitle = "New"))
          addAll(openActions.drop(1))
        }
      }
      val pluginScope = localPluginScope.current
      val window = localWindowEntity.current
      val matcher = result.matcher.toMatcher()

      if (openActions.isEmpty() && activeTools.isEmpty()) {
        gotoPanelHintLabel("No tools found")
      }
      else {
        // list state is kept per query
        val listState = scope(result.query) { defaultListState() }
        val listModel = listModel(
          size = resultList.size,
          listState = listState,
          listViewOptions = gotoPanelListViewOptions,
          retriever = GotoToolProviderResultContentListModelClosure1x1(pluginScope, window),
          key = GotoToolProviderResultContentListModelClosure1x2(resultList, matcher))
        focusScope.InnerList(listModel)
      }
    }
  }
}
