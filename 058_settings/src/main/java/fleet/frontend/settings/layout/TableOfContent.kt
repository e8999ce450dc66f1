/*
 * Builds the settings view's table of contents, a tree of top-level groups and their subgroups
 * limited to the filtered groups. tocTree and toTreeItem describe the tree from a null root, and
 * tableOfContentCell draws one row of it. tableOfContent works out which group to highlight from
 * the reference positions and the last groups jumped to. It also collects groups with validation
 * errors and passes all of this, with the tree inputs, to a vertically scrolling content block.
 * isFirstSubgroup tells whether a group is the first filtered subgroup of a given parent.
 */
package fleet.frontend.settings.layout

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.common.document.DocumentEntity
import fleet.compose.theme.produceCell
import fleet.compose.theme.surface
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.defaultIconSize
import fleet.compose.theme.components.itemCellColors
import fleet.frontend.localPluginScope
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.SettingsGroups

import kotlinx.collections.immutable.PersistentSet

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TreePath
import elnovia.model.components.TreeState
import elnovia.ui.components.ScrollBarVisibility
import elnovia.ui.components.scroll
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.TreeChevron
import elnovia.ui.core.boundary
import elnovia.ui.core.hoverScrollBarThickness
import elnovia.ui.core.ScrollDirection

/**
 * Draws one tree row as a rounded surface whose fill and border come from the item's state. The
 * row holds indentation, an optional chevron, the group label content and a trailing gap.
 */
@Composable
internal fun ElnoviaContext.tableOfContentCell(group: SettingsGroup, treePath: TreePath, opts: TreeItemOpts, errorIndicator: Boolean, groupResultsCount: Int?) {
  val colors = itemCellColors(opts)
  Row(
    modifier = Modifier
      .surface(fill = colors.fill, borderThickness = Thickness.regular, borderColor = colors.border, shape = RoundedCornerShape(8.dp))
      .padding(horizontal = 8.dp, vertical = 8.dp),
    verticalAlignment = Alignment.CenterVertically
  ) {
    // The indent grows with the node's depth in the tree, plus a fixed 8dp for every row.
    Spacer(Modifier.width(opts.calculateXOffset(this@tableOfContentCell, opts.nodeDepth) + 8.dp))
    if (opts.isToggleable) {
      TreeChevron(treePath, isExpanded = opts.isExpanded)
    }
    else if (opts.indentLeaf) {
      // Rows without a chevron get a gap of icon width plus 4dp, so their labels line up with rows
      // that show one.
      Spacer(Modifier.width(defaultIconSize().width + 4.dp))
    }
    Row(Modifier.weight(1f), content = TableOfContentTableOfContentCellClosure1x1(group, groupResultsCount, errorIndicator))
    // Keeps a gap as wide as the hover scroll bar at the row's end.
    Spacer(Modifier.width(hoverScrollBarThickness()))
  }
}

@Composable
fun ElnoviaContext.tableOfContent(
  byGroupKeys: Map<SettingsGroup, List<SettingProperty>>,
  showSearchResultsCount: Boolean,
  calledGroupRef: StateCell<Pair<SettingsGroup, Boolean>?>,
  lastCalledGroupState: StateCell<SettingsGroup?>,
  refsDict: StateCell<Set<Pair<Int, SettingsGroup>>>,
  filteredGroups: List<SettingsGroup>,
  durableTreeState: StateCell<TreeState>,
  validationErrorSet: StateCell<PersistentSet<Pair<String, SettingsGroup>>>,
  lastLastCalledGroupState: StateCell<SettingsGroup?>,
  getOrCreateDocument: suspend () -> DocumentEntity
) {
  boundary {
    // The active group is the one paired with the smallest number, so {(120, A), (40, B)} gives B.
    // An empty set gives null.
    val activeGroup = read(refsDict).minByOrNull { it.first }?.second
    val lastCalledGroup = read(lastCalledGroupState)
    val lastLastCalledGroup = read(lastLastCalledGroupState)
    // Recomputed whenever the active or last-called group changes. It starts from the last-called
    // group and falls back to the active one.
    val groupToIndicate = read(produceCell(
      activeGroup, lastCalledGroup,
      initial = lastCalledGroup ?: activeGroup,
      produce = TableOfContentTableOfContentGroupToIndicateClosure1x1(lastCalledGroup, lastLastCalledGroup, activeGroup, filteredGroups, lastLastCalledGroupState, lastCalledGroupState)
    ))

    val pluginScope = localPluginScope.current

    // A group with several errors appears once per error here. The toSet below drops the
    // duplicates.
    val subgroupsWithFailedValidation = read(validationErrorSet).map { it.second }
    // failed subgroups also mark their top-level parents
    val groupsWithFailedValidation: Set<SettingsGroup> = (subgroupsWithFailedValidation + subgroupsWithFailedValidation.mapNotNull { (it as? SettingsGroup.Subgroup)?.parentGroup }).toSet()

    scroll(
      direction = ScrollDirection.VERTICAL,
      visibility = ScrollBarVisibility.NEVER_VISIBLE,
      content = TableOfContentTableOfContentClosure1x1(filteredGroups, byGroupKeys, groupsWithFailedValidation, showSearchResultsCount, durableTreeState, calledGroupRef, pluginScope, getOrCreateDocument, groupToIndicate)
    )
  }
}

internal fun tocTree(
  filteredGroups: List<SettingsGroup>,
  byGroupKeys: Map<SettingsGroup, List<SettingProperty>>,
  groupsWithFailedValidation: Set<SettingsGroup>,
  showSearchResultsCount: Boolean,
): TreeItem<SettingsGroup> {
  // Maps each parent to its filtered subgroups, keeping their order from filteredGroups.
  val filteredSubgroups = filteredGroups.filterIsInstance<SettingsGroup.Subgroup>().groupBy { it.parentGroup }
  // Order comes from SettingsGroups.all, not from filteredGroups. A top-level group is kept if it
  // is filtered itself or if any of its subgroups is, so a parent of a matching subgroup still
  // shows.
  val topLevelFilteredGroups = SettingsGroups.all.filterIsInstance<SettingsGroup.TopLevelGroup>().filter { filteredGroups.contains(it) || filteredSubgroups.containsKey(it) }

  return null.toTreeItem(
    filteredGroups = filteredGroups,
    filteredSubgroups = filteredSubgroups,
    byGroupKeys = byGroupKeys,
    groupsWithFailedValidation = groupsWithFailedValidation,
    showSearchResultsCount = showSearchResultsCount,
    children = { group ->
      when (group) {
        // The null root's children are the kept top-level groups. Subgroups have no children.
        null -> topLevelFilteredGroups
        is SettingsGroup.TopLevelGroup -> filteredSubgroups[group] ?: emptyList()
        else -> emptyList()
      }
    }
  )
}

internal fun SettingsGroup?.toTreeItem(
  filteredGroups: List<SettingsGroup>,
  filteredSubgroups: Map<SettingsGroup.TopLevelGroup, List<SettingsGroup.Subgroup>>,
  byGroupKeys: Map<SettingsGroup, List<SettingProperty>>,
  groupsWithFailedValidation: Set<SettingsGroup>,
  showSearchResultsCount: Boolean,
  children: (SettingsGroup?) -> List<SettingsGroup>,
): TreeItem<SettingsGroup> {
  val xOffsetUnits = TableOfContentToTreeItemXOffsetUnitsClosure
  // The count is the number of properties listed for this group, for example 3 for three entries.
  // It is null when counts are hidden or the group has no entry.
  val groupResultsCount = if (showSearchResultsCount) byGroupKeys[this]?.size else null
  // A top-level group with no filtered subgroups is neither a leaf nor toggleable. The null root
  // is named "root" and is not searchable.
  return TreeItem(
    name = this?.presentableName ?: "root",
    data = this,
    isLeaf = this is SettingsGroup.Subgroup,
    isToggleable = this is SettingsGroup.TopLevelGroup && filteredSubgroups.containsKey(this),
    indentLeaf = true,
    isSearchable = this != null,
    xOffsetUnits = xOffsetUnits,
    children = TableOfContentToTreeItemClosure(children, this, filteredGroups, filteredSubgroups, byGroupKeys, groupsWithFailedValidation, showSearchResultsCount),
    quickActions = TableOfContentToTreeItemClosure2(this, groupsWithFailedValidation, groupResultsCount)
  )
}

internal fun isFirstSubgroup(parent: SettingsGroup?, child: SettingsGroup?, filteredGroups: List<SettingsGroup>): Boolean {
  if (parent != null && child != null) {
    // "First" means earliest in filteredGroups order among the subgroups of that parent.
    val firstSubgroup = filteredGroups.firstOrNull { it is SettingsGroup.Subgroup && it.parentGroup == parent }
    return child == firstSubgroup
  }
  // A null parent or child always gives false.
  return false
}

/**
 * A composition local read in a column's content, as the view context of the column reads it (the columns of the
 * settings view give their content a scope that is a view context too).
 */
@Composable
internal fun <T> ColumnScope.getCurrent(local: ProvidableCompositionLocal<T>): T = local.current
