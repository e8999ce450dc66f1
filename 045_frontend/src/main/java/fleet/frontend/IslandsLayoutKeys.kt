/*
 * Declares a fixed set of typed setting keys in one object. Each key pairs a string id under the
 * ui.experimental prefix with a default value and a second value passed as islandsLayoutValue.
 * Each key also carries a serializer for that value type. The two values of every key share one
 * type, so a single serializer covers both of them.
 */
package fleet.frontend

import kotlinx.serialization.serializer
import elnovia.ui.components.ListItemsStyle
import elnovia.ui.components.MainToolbar
import elnovia.ui.components.MenuItemsStyle
import elnovia.ui.components.ScrollbarStyle
import elnovia.ui.components.SplitterStyle
import elnovia.ui.components.TabsStyle
import elnovia.ui.components.TreeItemStyle

/**
 * Every property is initialized once, when the object is first accessed. Its key strings are
 * distinct across all fifteen entries, so no two properties share an id.
 */
object IslandsLayoutKeys {
  /**
   * The call to serializer() takes no arguments and is resolved for the key's value type. For this
   * key, Boolean is inferred from false and true, so this entry gets the Boolean serializer.
   */
  val editorEmptyState =
    IslandsLayoutKey(
      "ui.experimental.editor.emptyState",
      defaultValue = false,
      kSerializer = serializer(),
      islandsLayoutValue = true,
    )
  val splitterStyleKey =
    IslandsLayoutKey(
      "ui.experimental.splitterStyle",
      defaultValue = SplitterStyle.Full,
      kSerializer = serializer(),
      islandsLayoutValue = SplitterStyle.Highlight,
    )
  /**
   * SplitterWidth is not imported, so it resolves from the fleet.frontend package. The same
   * applies to PanelsStyle, GotoPanelStyle, SettingsTool and IntelinesStyle.
   */
  val panelsSplitterWidthKey =
    IslandsLayoutKey(
      "ui.experimental.panels.splitterWidth",
      defaultValue = SplitterWidth.Regular,
      kSerializer = serializer(),
      islandsLayoutValue = SplitterWidth.Large,
    )
  val scrollbarStyleKey =
    IslandsLayoutKey(
      "ui.experimental.scrollbarStyle",
      defaultValue = ScrollbarStyle.Rectangular,
      kSerializer = serializer(),
      islandsLayoutValue = ScrollbarStyle.Round,
    )
  val treeItemStyleKey =
    IslandsLayoutKey(
      "ui.experimental.treeItemStyle",
      defaultValue = TreeItemStyle.Rectangular,
      kSerializer = serializer(),
      islandsLayoutValue = TreeItemStyle.RoundWithoutRightClipping,
    )
  val panelsStyleKey =
    IslandsLayoutKey(
      "ui.experimental.panelsStyle",
      defaultValue = PanelsStyle.Rectangular,
      kSerializer = serializer(),
      islandsLayoutValue = PanelsStyle.Rounded,
    )

  /**
   * The id string omits the panels segment that the property name suggests. Anything that looks up
   * this value by string must use "ui.experimental.preserveSplitter" exactly.
   */
  val panelsPreserveSplitterKey =
    IslandsLayoutKey(
      "ui.experimental.preserveSplitter",
      defaultValue = false,
      kSerializer = serializer(),
      islandsLayoutValue = true,
    )

  val mainToolbarKey =
    IslandsLayoutKey(
      "ui.experimental.mainToolbar",
      defaultValue = MainToolbar.Old,
      kSerializer = serializer(),
      islandsLayoutValue = MainToolbar.New,
    )

  val roundedSelectionKey =
    IslandsLayoutKey(
      "ui.experimental.selection.rounded",
      defaultValue = false,
      kSerializer = serializer(),
      islandsLayoutValue = true,
    )

  val tabsStyleKey =
    IslandsLayoutKey(
      "ui.experimental.tabs",
      defaultValue = TabsStyle.Old,
      kSerializer = serializer(),
      islandsLayoutValue = TabsStyle.NewDynamic,
    )

  val gotoPanelStyleKey =
    IslandsLayoutKey(
      "ui.experimental.gotoPanel",
      defaultValue = GotoPanelStyle.Old,
      kSerializer = serializer(),
      islandsLayoutValue = GotoPanelStyle.New,
    )

  val listItemsStyleKey =
    IslandsLayoutKey(
      "ui.experimental.listItems",
      defaultValue = ListItemsStyle.Rectangular,
      kSerializer = serializer(),
      islandsLayoutValue = ListItemsStyle.Round,
    )
  val menuItemsStyleKey =
    IslandsLayoutKey(
      "ui.experimental.menuItems",
      defaultValue = MenuItemsStyle.Rectangular,
      kSerializer = serializer(),
      islandsLayoutValue = MenuItemsStyle.Round,
    )

  val settingsToolKey =
    IslandsLayoutKey(
      "ui.experimental.settingsTool",
      defaultValue = SettingsTool.Old,
      kSerializer = serializer(),
      islandsLayoutValue = SettingsTool.New,
    )

  /**
   * The value type here is IntelinesStyle. Changing either value to another type would change
   * which serializer is inferred for this key.
   */
  val intelinesStyleKey =
    IslandsLayoutKey(
      "ui.experimental.intelines",
      defaultValue = IntelinesStyle.Old,
      kSerializer = serializer(),
      islandsLayoutValue = IntelinesStyle.New,
    )
}
