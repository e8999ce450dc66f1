/*
 * Builds the tool list for the goto panel. Active tools whose entity no longer exists are dropped
 * first. The remaining active tools and the open-tool actions are flattened into one list, with a
 * section title on the first item of each group and a separator between the groups. The panel then
 * shows either a "No tools found" hint or an InnerList whose model gets its render closure from
 * the plugin scope and window, and its match closure from the flat list and the query matcher.
 */
package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.exists
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.layout.window.LocalWindowEntity
import elnovia.ElnoviaContext
import elnovia.scope
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.InnerList
import elnovia.ui.components.list.defaultListState
import elnovia.ui.components.list.listModel

internal class GotoToolProviderResultContentClosure(private val result: GotoToolResult, private val thisResultContent: FocusTargetScope) : (ElnoviaContext) -> Unit {
  override fun invoke(scope: ElnoviaContext) {
    // Only tools whose entity still exists are kept, and the emptiness checks below use this
    // filtered list rather than result.activeTools.
    val activeTools = result.activeTools.filter { it.entity.exists() }
    val openToolActions = result.openToolActions
    // Section titles are attached to the first item of each group
    val resultList = buildList<GotoToolItem> {
      if (activeTools.isNotEmpty()) {
        add(activeTools.first().copy(sectionTitle = "Active"))
        addAll(activeTools.drop(1))
      }
      if (openToolActions.isNotEmpty()) {
        val openAction = openToolActions.first().copy(sectionTitle = "New")
        if (activeTools.isNotEmpty()) {
          // The separator is added only when both groups are present. For example, 2 active tools
          // and 3 actions give 6 items: "Active" tool, tool, Separator, "New" action, action,
          // action.
          add(GotoToolItem.Separator())
        }
        add(openAction)
        addAll(openToolActions.drop(1))
      }
    }

    val pluginScope = scope.getCurrent(LocalPluginScope)
    val window = scope.getCurrent(LocalWindowEntity)
    val matcher = result.matcher.toMatcher()

    // The hint is shown when both groups are empty, which is also the only case where resultList
    // is empty.
    if (openToolActions.isEmpty() && activeTools.isEmpty()) {
      scope.gotoPanelHintLabel("No tools found")
    }
    else {
      val listState = scope.scope(result.query) { defaultListState() }
      // The list size counts the separator too, so model indices line up with resultList
      // positions, not with tools alone.
      val listViewModel = scope.listModel(resultList.size,
                                          listState,
                                          gotoPanelListViewOptions,
                                          renderFn = GotoToolProviderResultContentListModelClosure1x1(pluginScope, window),
                                          matchFn = GotoToolProviderResultContentListModelClosure1x2(resultList, matcher))
      thisResultContent.InnerList(listViewModel, requestFocus = true)
    }
  }
}
