package fleet.frontend.ui.tabs

import fleet.frontend.layout.WindowPanel

/** The title shown in the empty tab group of a side or bottom panel; the main panel has none. */
internal fun title(panel: WindowPanel): String? = when (panel) {
  WindowPanel.Left -> "Left Panel"
  WindowPanel.Right -> "Right Panel"
  WindowPanel.Bottom -> "Bottom Panel"
  WindowPanel.Main -> null
}
