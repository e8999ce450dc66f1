/*
 * Supplies the children of one settings group as tree items, converting each group that the
 * children function returns with toTreeItem.
 */
package fleet.frontend.settings.layout

import fleet.frontend.settings.SettingsGroup
import elnovia.ReadScope
import elnovia.ui.components.tree.TreeItem

internal class TableOfContentToTreeItemClosure(
  private val children: (SettingsGroup?) -> List<SettingsGroup>,
  private val thisToTreeItem: SettingsGroup?,
  private val filteredGroups: List<SettingsGroup>,
  private val filteredSubgroups: Map<SettingsGroup.TopLevelGroup, List<SettingsGroup.Subgroup>>,
  private val byGroupKeys: Map<SettingsGroup, List<SettingProperty>>,
  private val groupsWithFailedValidation: Set<SettingsGroup>,
  private val showSearchResultsCount: Boolean,
) : (ReadScope) -> List<TreeItem<SettingsGroup>> {
  override fun invoke(scope: ReadScope): List<TreeItem<SettingsGroup>> =
    children(thisToTreeItem).map {
      // The same children function, filter results and validation set are passed down, so each
      // converted item can build its own children in the same way.
      it.toTreeItem(
        filteredGroups,
        filteredSubgroups,
        byGroupKeys,
        groupsWithFailedValidation,
        showSearchResultsCount,
        children,
      )
    }
}
