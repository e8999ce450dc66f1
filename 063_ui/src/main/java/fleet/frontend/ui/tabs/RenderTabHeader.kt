/*
 * Draws a tab's header, either with a custom renderer stored on the tab or with the standard
 * tabHeader (label, tooltip, closing policy and, in the Old tabs style only, an icon). The
 * thumbnail variant draws the same header within a maximum width and a fixed state. That state
 * marks it as preview when it is its group's preview tab. Clicks run an asynchronous preview
 * reset, and Propagate.CONTINUE passes them on to outer handlers.
 */
package fleet.frontend.ui.tabs

import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.jetbrains.rhizomedb.exists
import fleet.compose.theme.components.Icon
import fleet.frontend.IslandsLayoutKeys
import fleet.frontend.headerRenderer
import fleet.frontend.localPluginScope
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.ViewHeaderState
import fleet.frontend.layout.tabGroup
import fleet.frontend.layout.isActiveTab
import fleet.frontend.layout.resetPreviewForTab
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
    val customHeader = tab.headerRenderer
    boundary {
        val pluginScope = localPluginScope.current
        // a click on the header resets the preview state of the tab
        clickable(onClick = {
            pluginScope.changeAsync {
                // The change runs asynchronously, so the tab may have been removed by then, and
                // this check skips the reset.
                if (tab.exists()) {
                    resetPreviewForTab(tab)
                }
            }
        }, propagate = Propagate.CONTINUE) {
            if (customHeader != null) {
                // A custom renderer replaces the whole default header, so the icon, tooltip and
                // close button are left to it.
                customHeader(this@boundary, tab, state, isPreview)
            }
            else {
                // Any style other than Old gives null, so no iconRenderer is passed to tabHeader.
                val icon = when (IslandsLayoutKeys.tabsStyleKey.current) {
                    TabsStyle.Old -> tab.icon()
                    else -> null
                }
                tabHeader(
                    state = state,
                    iconRenderer = icon?.let {
                        {
                            Icon(it)
                        }
                    },
                    tooltipText = tab.tooltipText(),
                    closingPolicy = tab.viewClosingPolicy(),
                    isPreview = isPreview,
                    builder = { style, _ ->
                        tabNonJumpingLabelText(tab.displayName(), style.text, style.italic, style.bold)
                    },
                )
            }
        }
    }
}

@Composable
fun ElnoviaContext.renderTabEntityThumbnail(tab: TabEntity, width: Dp) = boundary{
    val tabGroup = tab.tabGroup
    withModifier(Modifier.widthIn(max = width)) {
        // The thumbnail always shows as hovered and dragged, and isPreview is false when the tab
        // has no group.
        renderTabEntityHeader(tab, tab.state(hovered =  true, dragged = true, alwaysShowCloseButton = false), tabGroup?.preview == tab)
    }
}

fun TabEntity.state(hovered: Boolean, dragged: Boolean, alwaysShowCloseButton: Boolean): ViewHeaderState {
    // Active and focused flags come from the receiver tab, and the rest are passed through in
    // order.
    return ViewHeaderState(isActiveTab, isFocused, hovered, dragged, alwaysShowCloseButton)
}
