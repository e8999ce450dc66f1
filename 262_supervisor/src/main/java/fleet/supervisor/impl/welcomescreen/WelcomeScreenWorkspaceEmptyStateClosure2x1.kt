/*
 * Composes the welcome screen's empty-state column: an optional recruit banner in a top-inset box,
 * then a side panel with a sidebar and a 620dp detail pane. Sidebar selections go to the view
 * model, whose current detail item fills the pane. The sidebar's focus callback and the panel's
 * default focus on enter both use the view model's content focus requester, which is attached to
 * the detail box.
 */
package fleet.supervisor.impl.welcomescreen

import elnovia.scope
import elnovia.ui.core.boundary
import androidx.compose.runtime.Composable

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.defaultFocusOnEnter
import fleet.compose.theme.layout.SidePanel
import fleet.dock.connectors.WelcomeScreenItemKey
import fleet.supervisor.impl.welcomescreen.banner.RecruitBanner
import fleet.supervisor.impl.welcomescreen.banner.RecruitBannerState
import fleet.supervisor.impl.welcomescreen.sidebar.SideBar
import elnovia.ui.components.list.ListItem

internal class WelcomeScreenWorkspaceEmptyStateClosure2x1(
  private val recruitBanner: RecruitBannerState,
  private val sideBarItems: List<ListItem<WelcomeScreenItemKey>>,
  private val viewModel: WelcomeScreenViewModel
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(columnScope: ColumnScope) {
    columnScope.boundary {
      Box(Modifier.welcomeScreenTopInset(), contentAlignment = Alignment.BottomCenter) {
        // The banner is composed only while its state reports it visible, and its callback hides
        // it through that state.
        if (recruitBanner.isVisible) {
          RecruitBanner(Modifier.padding(vertical = 24.dp)) {
            recruitBanner.setHidden()
          }
        }
      }

      SidePanel(
        {
          SideBar(
            sideBarItems,
            viewModel.currentSideBarItem,
            Modifier.padding(end = 32.dp),
            { viewModel.contentFocusRequester.requestFocus() },
            { selection -> viewModel.setCurrentSideBarItem(selection) }
          )
        },
        Modifier.defaultFocusOnEnter(viewModel.contentFocusRequester)
      ) {
        // propagateMinConstraints passes the box's minimum constraints to its content. The focus
        // group keeps focus handling inside the detail content.
        Box(
          Modifier.width(620.dp).focusRequester(viewModel.contentFocusRequester).focusGroup(),
          propagateMinConstraints = true
        ) {
          // Nothing renders when there is no current detail item or it carries no item.
          viewModel.currentDetailItem?.item?.also { item ->
            // keyed by the current item
            scope(item.key()) {
              with(item) {
                renderDetail(viewModel.currentDetailItemExternalParams)
              }
            }
          }
        }
      }
    }
  }
}
