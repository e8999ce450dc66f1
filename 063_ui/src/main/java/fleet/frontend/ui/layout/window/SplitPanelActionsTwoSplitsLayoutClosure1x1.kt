/*
 * Presents a split action for one layout direction, hiding it unless the panel can split that way
 * and there is either a file list or a view tab. When run, it opens a new tab group in the second
 * half, shows it with focus, then passes the tab and the new group to the next closure.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.SplitLayout
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.openNewSplit
import fleet.frontend.layout.show
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ViewEntity
import fleet.kernel.change
import fleet.kernel.withEntities
import kotlinx.coroutines.launch
import elnovia.model.PresenterScope
import elnovia.model.Requirement
import elnovia.ui.components.split.SplitPart

internal class SplitPanelActionsTwoSplitsLayoutClosure1x1(
  private val splitPanelEntity: Requirement<SplitPanelEntity>,
  private val tabEntityReq: Requirement<TabEntity?>,
  private val splitLayout: SplitLayout,
  private val files: Requirement<List<ContextFile>?>,
  private val name: String,
  private val windowEntity: Requirement<WindowEntity>
) : (PresenterScope) -> Unit {
  override fun invoke(presenterScope: PresenterScope) {
    val splitPanel = presenterScope.getValue(splitPanelEntity)
    // A tab that is not a ViewEntity becomes null here, so it cannot enable the action on its own.
    val tabEntity = presenterScope.getValue(tabEntityReq) as? ViewEntity<*>
    // A non-null but empty file list is still enough to enable the action.
    if (splitPanel.canSplitThisWay(splitLayout) && (presenterScope.getValue(
        files
      ) != null || tabEntity != null)
    ) {
      presenterScope.name = name
      // The window is read only when the callback runs, not at presentation time.
      presenterScope.callback {
        val window = getValue(windowEntity)
        coroutineScope.launch {
          withEntities(splitPanel, window) {
            // Opening and showing happen in one change block, and the block returns the new group
            // for the next step.
            val tabGroup: TabGroupEntity = change {
              val opened: TabGroupEntity =
                openNewSplit(splitPanel, splitLayout, sourceSplitPart(splitPanel, tabEntity), SplitPart.SECOND)
              show(opened, ShowOpts(requestFocus = true, window = window))
              opened
            }
            withEntities(tabGroup, SplitPanelActionsTwoSplitsLayoutClosure1x1x1x1x1x1(tabEntity, tabGroup))
          }
        }
      }
    }
    else{
      // Any failed condition hides the action rather than leaving it visible.
      presenterScope.hidden = true
    }
  }
}

// Picks the half that already holds the tab, otherwise the focused first half, otherwise the second one.
private fun sourceSplitPart(
  splitPanel: SplitPanelEntity,
  tabEntity: ViewEntity<*>?,
): SplitPart {
  // With three splits both membership checks are skipped, and since the size test below also
  // fails, SECOND is returned.
  if (tabEntity != null && splitPanel.splits.size == 2) {
    val first = splitPanel.splits.first()
    if (first is TabGroupEntity && tabEntity in first.children) return SplitPart.FIRST
    val second = splitPanel.splits.last()
    if (second is TabGroupEntity && tabEntity in second.children) return SplitPart.SECOND
  }
  return if (splitPanel.splits.size == 2 && splitPanel.focusedChild == splitPanel.splits.first()) {
    SplitPart.FIRST
  }
  else {
    SplitPart.SECOND
  }
}
