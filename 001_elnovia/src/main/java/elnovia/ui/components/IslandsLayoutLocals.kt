package elnovia.ui.components

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

/**
 * Style choices read by components below a provider; each default applies wherever no
 * CompositionLocalProvider supplies a value, so changing one here changes every unwrapped caller.
 */
object IslandsLayoutLocals {
    val LocalSplitterStyle: ProvidableCompositionLocal<SplitterStyle> = compositionLocalOf { SplitterStyle.Full }
    val LocalTreeItemStyle: ProvidableCompositionLocal<TreeItemStyle> = compositionLocalOf { TreeItemStyle.Rectangular }
    val LocalListItemsStyle: ProvidableCompositionLocal<ListItemsStyle> = compositionLocalOf { ListItemsStyle.Rectangular }
    val LocalScrollbarStyle: ProvidableCompositionLocal<ScrollbarStyle> = compositionLocalOf { ScrollbarStyle.Rectangular }
    val LocalMainToolbarStyle: ProvidableCompositionLocal<MainToolbar> = compositionLocalOf { MainToolbar.Old }
    /**
     * compositionLocalOf rather than static: a changed value recomposes only readers, not the
     * whole subtree.
     */
    val UseRoundedSelection: ProvidableCompositionLocal<Boolean> = compositionLocalOf { false }
    val LocalTabsStyle: ProvidableCompositionLocal<TabsStyle> = compositionLocalOf { TabsStyle.Old }
    val LocalMenuItemsStyle: ProvidableCompositionLocal<MenuItemsStyle> = compositionLocalOf { MenuItemsStyle.Rectangular }
}
