/*
 * Builds a tab header for a view entity. It first chooses whether to show an icon, based on the
 * active tab style and the icon itself. It then hands tabHeader the header state, the entity's
 * closing policy and the preview flag. The label lambda draws the display name using the colour,
 * italic and bold values that tabHeader supplies.
 */
package fleet.frontend.ui.navigation

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.Icon
import fleet.frontend.IslandsLayoutKeys
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ViewHeaderState
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.ViewHeader
import fleet.frontend.navigation.viewClosingPolicy
import fleet.frontend.ui.tabs.tabHeader

import elnovia.ElnoviaContext
import elnovia.ui.components.TabsStyle
import elnovia.ui.components.tabs.tabNonJumpingLabelText

internal class ViewDslViewViewViewClosure3x1(
    private val headerData: ViewHeader,
    private val state: ViewHeaderState,
    private val e: ViewEntity<*>,
    private val isPreview: Boolean,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable
    override fun invoke(withPathTooltip: ElnoviaContext) {
        val icon = headerData.icon
        // The old tab style shows any icon. Other styles show only the five listed icons. For
        // example, an unlisted icon under a newer style yields null, so no icon appears.
        val iconRenderer: (@Composable ElnoviaContext.() -> Unit)? = when {
            IslandsLayoutKeys.tabsStyleKey.current == TabsStyle.Old && icon != null -> {
                { Icon(icon) }
            }
            icon != null && setOf(IconKeys.settings, IconKeys.plugin, IconKeys.keyboard, IconKeys.search, IconKeys.Ai.assistantTool).contains(icon) -> {
                { Icon(icon) }
            }
            else -> null
        }

        withPathTooltip.tabHeader(
            state,
            iconRenderer,
            e.viewClosingPolicy(),
            isPreview,
        ) { style, _ ->
            tabNonJumpingLabelText(
                text = headerData.displayName,
                color = style.text,
                italic = style.italic,
                bold = style.bold,
            )
        }
    }
}
