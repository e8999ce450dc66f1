/*
 * Builds a Git changes tree with conflict, changed and amended sections, renders it as a focusable
 * tree view, and adds per-row controls. stageableFilesView passes the three per-worktree maps to
 * createSections, which builds the stageable sections with createSection and the HEAD section with
 * createAmendedSection. It then wraps the sections in a commit files model whose callback starts a
 * saga on the plugin scope. Each stageable section takes its busy, enabled and tri-state staged
 * flags from its top-level tree items. The composables at the end draw row controls and dim text
 * while an item is busy.
 */
package fleet.git.frontend

import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.Entity

import fleet.api.FileAddress
import fleet.compose.foundation.focusData
import fleet.compose.theme.theme
import fleet.compose.theme.components.Delayed
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.tinyGhostButtonStyle
import fleet.compose.theme.components.checkbox.CheckboxState
import fleet.compose.theme.components.modifiers.menu
import fleet.compose.theme.keys.ThemeKeys
import fleet.diff.frontend.ChangedItem
import fleet.diff.frontend.ChangedItemDisplayOpts
import fleet.diff.frontend.ChangesTreeTestDataKeys
import fleet.diff.frontend.changesTreeView
import fleet.frontend.LocalPluginScope
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.ui.triggers.GitActionId
import fleet.kernel.saga
import fleet.kernel.plugins.PluginScope

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.CommonTrigger
import elnovia.model.ThemeKey
import elnovia.model.buildAction
import elnovia.model.components.TreePath
import elnovia.ui.withModifier
import elnovia.ui.components.list.ListDataKeys
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemEndPadding
import elnovia.ui.components.tree.noXOffset
import elnovia.ui.components.tree.onTreeSelectionChange
import elnovia.ui.text.Link

@Composable
fun ColumnScope.stageableFilesView(
  pluginScope: PluginScope,
  parent: Entity,
  navigationSource: LayoutEntity?,
  changedItems: Map<FileAddress, List<FileStatusEntity>>,
  conflictItems: Map<FileAddress, List<FileStatusEntity>>,
  amendedItems: Map<FileAddress, List<GitCommitFile>>,
  groupBySettings: GroupBySettings,
  padding: Dp,
) = with(this as ElnoviaContext) {
  // The model's callback receives w, the affected items and a preview flag, and forwards them with
  // navigationSource into a saga launched on pluginScope.
  val commitFilesModel = commitFilesModel(
    parent,
    createSections(changedItems, conflictItems, amendedItems, groupBySettings, padding),
  ) { w, changedItems, isPreview ->
    pluginScope.saga(body = GitStageableFilesViewStageableFilesViewCommitFilesModelClosure1x1(changedItems, w, isPreview, navigationSource))
  }

  // The action requires ListDataKeys.selectedItems from its context and is bound to the Select
  // trigger. Its callback captures that selection presenter together with pluginScope.
  val toggleAction = buildAction(
    id = GitActionId.GitToggleStagedState.id,
    name = "Toggle Change",
    actionBuilder = {
      val selectedItemsPresenter = required(ListDataKeys.selectedItems)
      shortcut(CommonTrigger.Select)
      callback(GitStageableFilesViewStageableFilesViewToggleActionClosure1x1(selectedItemsPresenter, pluginScope))
    }
  )
  changesTreeView(
    model = commitFilesModel,
    actions = listOf(toggleAction),
    modifier = Modifier.weight(1f).focusGroup().fillMaxWidth().focusData {
      // Publishes the FileStatusEntity values under the current tree selection, flattened through
      // sections and directory nodes by fileStatusEntities, for readers of
      // GitDataKeys.fileStatuses.
      put(GitDataKeys.fileStatuses, fileStatusEntities(onTreeSelectionChange(commitFilesModel)))
    },
    testDataKeys = ChangesTreeTestDataKeys(GitChangesTestKeys.treeModel, GitChangesTestKeys.treeFocus)
  )
}

/**
 * A StageableFile is a leaf and contributes its own vcsStatus; any other node is expanded through
 * its children. For example, selecting a directory holding a.kt and b.kt yields both statuses.
 * distinct keeps one copy of a status that is reached twice, such as a file selected alongside its
 * parent directory.
 */
internal fun ReadScope.fileStatusEntities(treeItems: List<TreeItem<*>>): List<FileStatusEntity> = treeItems.flatMap {
  when (val item = it.item) {
    is StageableFile -> listOf(item.vcsStatus)
    else -> fileStatusEntities(it.children(this))
  }
}.distinct()

/**
 * Conflicts and changed files become stageable sections with their own modifier and control
 * closures, while amended commit files become a plain section.
 */
private fun createSections(
  changedItems: Map<FileAddress, List<FileStatusEntity>>,
  conflictItems: Map<FileAddress, List<FileStatusEntity>>,
  amendedItems: Map<FileAddress, List<GitCommitFile>>,
  groupBySettings: GroupBySettings,
  toolWindowExtraPadding: Dp,
): List<TreeItem<ChangedItem>> {
  val changedSection = createSection(
    title = "Changed files",
    icon = null,
    alwaysVisible = true,
    worktreeItems = changedItems,
    settings = groupBySettings,
    toolWindowExtraPadding = toolWindowExtraPadding,
    makeModifier = GitStageableFilesViewCreateSectionsChangedClosure,
    renderControls = GitStageableFilesViewCreateSectionsChangedClosure2
  )

  val conflictsSection = createSection(
    title = "Resolve conflicts",
    icon = IconKeys.error,
    alwaysVisible = false,
    worktreeItems = conflictItems,
    settings = groupBySettings,
    toolWindowExtraPadding = toolWindowExtraPadding,
    makeModifier = GitStageableFilesViewCreateSectionsConflictsClosure,
    renderControls = GitStageableFilesViewCreateSectionsConflictsClosure2
  )

  val amendedSection = createAmendedSection(
    amendedItems,
    groupBySettings,
    toolWindowExtraPadding
  )
  // This order decides display order: conflicts first, then changed files, then changes from HEAD.
  return listOf(conflictsSection, changedSection, amendedSection)
}

/**
 * Unlike createSection, this builds a SimpleFilesSection, so it computes no busy, enabled or
 * staged flags.
 */
private fun createAmendedSection(
  items: Map<FileAddress, List<ChangedItem>>,
  settings: GroupBySettings,
  toolWindowExtraPadding: Dp,
): TreeItem<ChangedItem> {
  // Gathers every item from every worktree, so the section's changes cover all worktrees while its
  // children hold the per-worktree trees.
  val contents = mutableListOf<ChangedItem>()
  val trees = items.map { (worktree, items) ->
    contents.addAll(items)
    // A new builder is made for each worktree and uses stageableFilesTreeXOffset for indentation.
    // The flatten step joins the tree lists of all worktrees into one children list.
    val builder = GitCommitChangesTreeBuilder(stageableFilesTreeXOffset)
    builder.build(worktree, changes = items, groupByDirectory = settings.byDirectory, startPadding = toolWindowExtraPadding)
  }.flatten()

  return SimpleFilesSection(
    name = "Changes from HEAD",
    icon = null,
    children = trees,
    changes = contents,
    alwaysVisible = false
  ).toTreeItem(
    startPadding = toolWindowExtraPadding,
    offset = noXOffset,
    showHint = true
  )
}

/**
 * Maps a closure context and an indentation level to a horizontal offset in Dp for rows built by
 * GitCommitChangesTreeBuilder.
 */
internal val stageableFilesTreeXOffset: (ClosureContext, indentationLevel: Int) -> Dp =
  GitStageableFilesViewStageableFilesTreeXOffsetClosure

/**
 * Each FileStatusEntity is wrapped in a StageableFile that carries the section's makeModifier and
 * renderControls. That lets the section and every file row share the same menu and control
 * rendering.
 */
private fun createSection(
  title: String,
  icon: ThemeKey<String>?,
  alwaysVisible: Boolean,
  worktreeItems: Map<FileAddress, List<FileStatusEntity>>,
  settings: GroupBySettings,
  toolWindowExtraPadding: Dp,
  makeModifier: (contextChangedTreeItem: TreeItem<out ChangedItem>, isCursor: Boolean, pluginScope: PluginScope) -> Modifier,
  renderControls: @Composable ElnoviaContext.(ItemCellColors, ChangedItem, detailed: Boolean) -> Unit,
): TreeItem<ChangedItem> {
  val contents = mutableListOf<ChangedItem>()
  val trees = worktreeItems.map { (worktree, fileStatuses) ->
    val changedComponents = fileStatuses.map {
      StageableFile(
        vcsStatus = it,
        makeModifier = makeModifier,
        renderControls = renderControls
      )
    }
    contents.addAll(changedComponents)
    // A new builder is made for each worktree. Its results are flattened, so trees holds the
    // top-level nodes of all worktrees and not individual files.
    val builder = StageableChangesTreeBuilder(
      makeModifier = makeModifier,
      renderControls = renderControls
    )
    builder.build(worktree, changes = changedComponents, groupByDirectory = settings.byDirectory, startPadding = toolWindowExtraPadding)
  }.flatten()

  // Only top-level tree items that are StageableItem are counted. A single busy item marks the
  // whole section busy, and a single disabled item disables it.
  var stagedBusy = false
  var enabled = true
  var fullyStaged = 0
  var partiallyStaged = 0
  trees.mapNotNull { it.item as? StageableItem }.forEach { stageable ->
    if (stageable.busy)
      stagedBusy = true
    if (!stageable.enabled)
      enabled = false
    if (stageable.staged == CheckboxState.Checked)
      fullyStaged++
    if (stageable.staged == CheckboxState.Partial)
      partiallyStaged++
  }

  // With no trees, fullyStaged and trees.size are both 0, so the section reports Checked. With
  // three trees where only one is Partial, fullyStaged is 2 and partiallyStaged is 1, which gives
  // Partial.
  return StageableFilesSection(
    name = title,
    icon = icon,
    busy = stagedBusy,
    enabled = enabled,
    // Checked only when every tree item is fully staged
    staged = if (fullyStaged == trees.size) CheckboxState.Checked
    else if (fullyStaged == 0 && partiallyStaged == 0) CheckboxState.Unchecked
    else CheckboxState.Partial,
    alwaysVisible = alwaysVisible,
    children = trees,
    changes = contents,
    makeModifier = makeModifier,
    renderControls = renderControls
  ).toTreeItem(
    startPadding = toolWindowExtraPadding,
    offset = noXOffset,
    showHint = true
  )
}

@Composable
internal fun ElnoviaContext.StageableItem(
  treePath: TreePath,
  treeOpts: TreeItemOpts,
  item: ChangedItem,
  itemOpts: ChangedItemDisplayOpts,
  contextMenuModifier: Modifier = Modifier,
  controlContent: @Composable ElnoviaContext.(ItemCellColors, ChangedItem, detailed: Boolean) -> Unit,
) {
  // Controls are drawn for every non-section item, but for a StageableFilesSection only when it
  // has changes, so an empty section shows no controls.
  ChangedItem(
    treePath = treePath,
    treeOpts = treeOpts,
    item = item,
    itemOpts = itemOpts,
    contextMenuModifier = contextMenuModifier,
    controlContent = { preferredHeight, colors ->
      if (item !is StageableFilesSection || item.changes.isNotEmpty()) {
        // The height is fixed to the row's preferred height so the controls match the row. Focus
        // data is attached from the item and the tree options before the caller's controlContent
        // runs with the row colours.
        withModifier(
          Modifier
            .height(preferredHeight)
            .focusData(GitStageableFilesViewStageableItemClosure1x1(item, treeOpts)),
          GitStageableFilesViewStageableItemClosure1x2(controlContent, colors, item, treeOpts)
        )
      }
    },
  )
}

/**
 * Attaches a context menu whose entries are built from the right-clicked tree item and
 * pluginScope. isCursor is passed through to menu unchanged.
 */
internal fun makeChangedModifier(
  contextChangedTreeItem: TreeItem<out ChangedItem>,
  isCursor: Boolean,
  pluginScope: PluginScope,
): Modifier =
  Modifier.menu(isCursor, menuItemsBuilder = GitStageableFilesViewMakeChangedModifierClosure(contextChangedTreeItem, pluginScope))

@Composable
internal fun ElnoviaContext.ChangedControls(colors: ItemCellColors, item: ChangedItem, detailed: Boolean) {
  val pluginScope = LocalPluginScope.current
  // Compositing the cell fill over the tool background gives the colour used behind the controls
  // and at the solid end of the fade.
  val backgroundColor = colors.fill.compositeOver(theme[ThemeKeys.toolBackground])
  Row(modifier = Modifier.fillMaxHeight(), propagateMinConstraints = true) {
    // An 8 dp strip fades from transparent to the background colour, so row text running under the
    // controls blends out instead of being cut off sharply.
    val gradientWidth = 8.dp
    Box(
      modifier = Modifier
        .background(Brush.horizontalGradient(listOf(Color.Transparent, backgroundColor)))
        .width(gradientWidth)
    )
    val style = tinyGhostButtonStyle()
    // The buttons sit on the solid background, right-aligned with 2 dp between them and the tree's
    // default end padding. Their content depends on detailed, the item and the tiny ghost button
    // style.
    Row(
      modifier = Modifier
        .background(backgroundColor)
        .padding(start = 2.dp, end = defaultTreeItemEndPadding()),
      horizontalArrangement = Arrangement.spacedBy(2.dp, Alignment.End),
      verticalAlignment = Alignment.CenterVertically,
      content = GitStageableFilesViewChangedControlsClosure1x1(detailed, item, style, pluginScope)
    )
  }
}

@Composable
internal fun ElnoviaContext.ConflictControls(colors: ItemCellColors, item: ChangedItem, detailed: Boolean) {
  when {
    // Mark Resolved appears only in detailed mode for an individual stageable item. Sections and
    // non-stageable items get no controls.
    detailed && item is StageableItem && item !is StageableFilesSection -> {
      Row(
        modifier = Modifier
          .background(color = colors.fill)
          .padding(end = defaultTreeItemEndPadding()),
        verticalAlignment = Alignment.CenterVertically
      ) {
        val pluginScope = LocalPluginScope.current
        Link(
          text = "Mark Resolved",
          action = GitStageableFilesViewConflictControlsClosure1x1(pluginScope, item)
        )
      }
    }
    else -> Unit
  }
}

@Composable
fun ElnoviaContext.renderBusyText(busy: Boolean, colors: ItemCellColors, builder: @Composable ElnoviaContext.(ItemCellColors) -> Unit) {
  // When busy, Delayed receives the normal rendering as its action and a rendering with colors
  // copied using secondaryText as onDelayed. When not busy, builder runs once with the colours
  // unchanged.
  when {
    busy ->
      Delayed(
        action = {
          builder(colors)
        },
        onDelayed = {
          builder(colors.copy(colors.secondaryText))
        }
      )
    else ->
      builder(colors)
  }
}
