package fleet.frontend.ui.tabs

import elnovia.model.ThemeKey
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.WindowPanel

/** The icon shown in the empty tab group of a side or bottom panel; the main panel has none. */
internal fun icon(panel: WindowPanel): ThemeKey<String>? = when (panel) {
  WindowPanel.Left -> IconKeys.panelLeftOpen
  WindowPanel.Right -> IconKeys.panelRightOpen
  WindowPanel.Bottom -> IconKeys.panelBottomOpen
  WindowPanel.Main -> null
}
