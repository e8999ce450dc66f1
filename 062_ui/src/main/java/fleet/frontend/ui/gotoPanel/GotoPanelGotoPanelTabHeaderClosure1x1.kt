/*
 * Shows a tab header's shortcut hint inside an animated visibility scope: the provider factory's
 * trigger is drawn as a shortcut label, 4 dp in from the start and tinted by tab state.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ui.components.shortcutLabel
import elnovia.ui.components.tabs.TabState
import elnovia.ui.withModifier

internal class GotoPanelGotoPanelTabHeaderClosure1x1(private val baseScope: GotoProviderFactory<*>, private val tabState: TabState) : (AnimatedVisibilityScope) -> Unit {
  override fun invoke(visibilityScope: AnimatedVisibilityScope) {
    with(visibilityScope) {
      withModifier(Modifier.padding(start = 4.dp)) {
        // The non-null assertion throws if the factory has no trigger, so this header must only be
        // built for factories that define one.
        val shortcutTrigger = baseScope.trigger!!
        // The hint color follows the state of the tab
        val color: Color = when (tabState) {
          TabState.Inactive -> theme[ThemeKeys.tabHintDefault]
          TabState.Hovered -> theme[ThemeKeys.tabHintHovered]
          TabState.Active -> theme[ThemeKeys.tabHintSelected]
          // Both active states share the selected hint colour, so gaining focus leaves the hint
          // unchanged.
          TabState.ActiveFocused -> theme[ThemeKeys.tabHintSelected]
        }
        shortcutLabel(shortcutTrigger, color)
      }
    }
  }
}
