/*
 * Renders a switcher result as a selectable list of tabs. Tabs whose entities no longer exist are
 * dropped first. If none remain, only the SwitcherResultContentClosure1x1 content is drawn.
 * Otherwise a list model is built whose confirm callback gets the plugin scope and window, and
 * whose item callback gets the filtered tabs. A close-tab context action bound to that model is
 * also attached.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier

import com.jetbrains.rhizomedb.exists

import fleet.compose.foundation.contextActions
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger
import elnovia.model.sagaAction
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.InnerList
import elnovia.ui.components.list.defaultListState
import elnovia.ui.components.list.listModel
import elnovia.ui.withModifier

internal class SwitcherResultContentClosure(
  private val result: SwitcherResult,
  private val switcher: Switcher,
  private val pluginScope: PluginScope,
  private val scope: FocusTargetScope,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(nc: ElnoviaContext) {
    with(nc) {
      val window = LocalWindowEntity.current
      val recentsTabs = result.recentsTabs
        .filter { it.exists() }
      if (recentsTabs.isEmpty())
        withModifier(with(switcher) { Modifier.handleEvents() }, SwitcherResultContentClosure1x1)
      else {
        // Both branches attach the switcher's handleEvents modifier, so switcher events are
        // handled whether or not any tabs are listed.
        Column(modifier = with(switcher) { Modifier.handleEvents() }.fillMaxWidth(), clip = true) {
          // Preselect the tab next to the current one in the switching direction
          val selection = defaultListState(
            initiallySelectedItem = if (switcher.backward) recentsTabs.lastOrNull()?.eid
            else recentsTabs.drop(1).firstOrNull()?.eid,
          )
          // The model size and the item closure both use the same filtered list, so indexes and
          // the preselected eid agree. For tabs [A, B, C], forward preselects B and backward
          // preselects C. A single tab going forward preselects nothing.
          val listModel =
            listModel(recentsTabs.size,
                      listState = selection,
                      options = gotoPanelListViewOptions,
                      onConfirm = SwitcherResultContentListModelClosure1x2x1(pluginScope, window),
                      item = SwitcherResultContentListModelClosure1x2x2(recentsTabs))
          with(scope) {
            // The close action fires on the CloseTab trigger, and its saga is built from this list
            // model.
            InnerList(model = listModel,
                      modifier = Modifier.fillMaxSize().contextActions(Action(
                        id = SwitcherActionIds.Close.id,
                        presentation = ActionPresentation(name = "Close Tab"),
                        triggers = setOf(CommonTrigger.CloseTab),
                        submit = sagaAction(SwitcherResultContentClosure1x2x1(listModel)))
                      ))
          }
        }
      }
    }
  }
}
