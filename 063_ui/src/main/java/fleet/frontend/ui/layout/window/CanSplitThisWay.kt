package fleet.frontend.ui.layout.window

import fleet.frontend.layout.AvailableSplitLayout
import fleet.frontend.layout.SplitLayout
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.windowPanel

/**
 * Whether the split panel can be split once more in the given layout: the layout must be one of
 * the panel's available layouts, and a panel that already holds more than one split may be split
 * again only in the main window panel.
 */
fun canSplitThisWay(split: SplitPanelEntity, splitLayout: SplitLayout): Boolean = when (splitLayout) {
  SplitLayout.Vertical -> split.availableLayouts.contains(AvailableSplitLayout.Vertical)
  SplitLayout.Horizontal -> split.availableLayouts.contains(AvailableSplitLayout.Horizontal)
} && (split.splits.size <= 1 || split.windowPanel() == WindowPanel.Main)
