/*
 * Renders a tab's header inside a clickable boundary. If a header renderer is registered for the
 * tab, that renderer draws it. Otherwise a generic header is drawn with the tab's label, tooltip
 * and closing policy. The thumbnail function reuses this path under a width cap, and
 * TabEntity.state builds the ViewHeaderState that both callers pass in.
 */
package fleet.frontend.ui.tabs

import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import fleet.compose.theme.components.Icon
import fleet.frontend.IslandsLayoutKeys
import fleet.frontend.getHeaderRenderer
import fleet.frontend.localPluginScope
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.ViewHeaderState
import fleet.frontend.layout.isActiveTab
import fleet.frontend.layout.tabGroup
import fleet.frontend.navigation.displayName
import fleet.frontend.navigation.icon
import fleet.frontend.navigation.viewClosingPolicy

import elnovia.ElnoviaContext
import elnovia.model.Propagate
import elnovia.ui.components.TabsStyle
import elnovia.ui.components.clickable
import elnovia.ui.components.tabs.tabNonJumpingLabelText
import elnovia.ui.core.boundary
import elnovia.ui.withModifier

@Composable
fun ElnoviaContext.renderTabEntityHeader(tab: TabEntity, state: ViewHeaderState, isPreview: Boolean = false) {
  // The renderer is looked up before entering the boundary; a null result selects the generic
  // header in the else branch.
  val renderTabFn = getHeaderRenderer(tab)
  boundary {
    val scope = getCurrent(localPluginScope)
    clickable(onClick = { tabClickAction(scope, tab) }, propagate = Propagate.CONTINUE) {
      if (renderTabFn != null) {
        renderTabFn(tab, state, isPreview)
      }
      else {
        // only the old tabs style shows the view icon in the header
        val icon = when(IslandsLayoutKeys.tabsStyleKey.current) {
          TabsStyle.Old -> tab.icon()
          else -> null
        }

        // The icon slot gets a composable lambda only when an icon was chosen, so any style other
        // than Old passes null here.
        tabHeader(state, icon?.let { { Icon(it) } }, tab.tooltipText(), tab.viewClosingPolicy(), isPreview = isPreview) { style, _ ->
          tabNonJumpingLabelText(tab.displayName(),
                                 style.text,
                                 style.italic,
                                 style.bold)
        }
      }
    }
  }
}

@Composable
fun ElnoviaContext.renderTabEntityThumbnail(tab: TabEntity, width: Dp) {
  boundary {
    val tabGroup = tab.tabGroup
    withModifier(modifier = Modifier.widthIn(max = width)) {
      // Thumbnails always draw as hovered and dragged, with no forced close button. The preview
      // flag is true only when this tab is its group's preview, and false when the tab has no
      // group.
      renderTabEntityHeader(tab, tab.state(hovered = true, dragged = true, alwaysShowCloseButton = false), tabGroup?.preview == tab)
    }
  }
}


/**
 * Active and focused come from the tab itself; the other three flags come from the caller.
 */
fun TabEntity.state(hovered: Boolean, dragged: Boolean, alwaysShowCloseButton: Boolean): ViewHeaderState {
  return ViewHeaderState(active = isActiveTab,
                         focused = isFocused,
                         hovered = hovered,
                         dragged = dragged, alwaysShowCloseButton = alwaysShowCloseButton)
}
