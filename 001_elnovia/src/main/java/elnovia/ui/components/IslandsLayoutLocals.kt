/*
 * Supplies Compose composition locals that carry layout style choices for components. Each
 * capitalized value is created once here, and a lowercase getter returns that very same instance,
 * so a value provided under either name is what readers of the other name see. Where no provider
 * sits above a reader, the default in each lambda applies.
 */
package elnovia.ui.components

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

object IslandsLayoutLocals {
    /**
     * Being compositionLocalOf rather than staticCompositionLocalOf, a changed provided value
     * recomposes only the composables that actually read it.
     */
    val LocalSplitterStyle: ProvidableCompositionLocal<SplitterStyle> = compositionLocalOf { SplitterStyle.Full }
    val LocalTreeItemStyle: ProvidableCompositionLocal<TreeItemStyle> = compositionLocalOf { TreeItemStyle.Rectangular }
    val LocalListItemsStyle: ProvidableCompositionLocal<ListItemsStyle> = compositionLocalOf { ListItemsStyle.Rectangular }
    val LocalScrollbarStyle: ProvidableCompositionLocal<ScrollbarStyle> = compositionLocalOf { ScrollbarStyle.Rectangular }
    val LocalMainToolbarStyle: ProvidableCompositionLocal<MainToolbar> = compositionLocalOf { MainToolbar.Old }
    /**
     * A plain flag rather than a style type, read as false when nothing provides it.
     */
    val UseRoundedSelection: ProvidableCompositionLocal<Boolean> = compositionLocalOf { false }
    val LocalTabsStyle: ProvidableCompositionLocal<TabsStyle> = compositionLocalOf { TabsStyle.Old }
    val LocalMenuItemsStyle: ProvidableCompositionLocal<MenuItemsStyle> = compositionLocalOf { MenuItemsStyle.Rectangular }

    // The names the views read them by.
    @get:JvmName("localSplitterStyleLower") val localSplitterStyle: ProvidableCompositionLocal<SplitterStyle> get() = LocalSplitterStyle
    /**
     * Each of these getters needs its own JvmName because the JVM getter for localX and for LocalX
     * would both be getLocalX and clash.
     */
    @get:JvmName("localTreeItemStyleLower") val localTreeItemStyle: ProvidableCompositionLocal<TreeItemStyle> get() = LocalTreeItemStyle
    @get:JvmName("localListItemsStyleLower") val localListItemsStyle: ProvidableCompositionLocal<ListItemsStyle> get() = LocalListItemsStyle
    @get:JvmName("localScrollbarStyleLower") val localScrollbarStyle: ProvidableCompositionLocal<ScrollbarStyle> get() = LocalScrollbarStyle
    @get:JvmName("localMainToolbarStyleLower") val localMainToolbarStyle: ProvidableCompositionLocal<MainToolbar> get() = LocalMainToolbarStyle
    @get:JvmName("useRoundedSelectionLower") val useRoundedSelection: ProvidableCompositionLocal<Boolean> get() = UseRoundedSelection
    @get:JvmName("localTabsStyleLower") val localTabsStyle: ProvidableCompositionLocal<TabsStyle> get() = LocalTabsStyle
    @get:JvmName("localMenuItemsStyleLower") val localMenuItemsStyle: ProvidableCompositionLocal<MenuItemsStyle> get() = LocalMenuItemsStyle
}
