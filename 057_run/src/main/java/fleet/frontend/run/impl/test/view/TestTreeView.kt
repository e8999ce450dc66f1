/*
 * Renders a run tab's test results as a filterable tree of test nodes under a header with one
 * filter toggle per status, a Rerun button and a More… button. renderTestTrees builds the tree
 * through toRootTreeItem and toTreeItemOrNull, and keeps both the filter state and the tree-view
 * state per tab with durableState. The tree's cursor and selection are copied into
 * currentTestNodes. Focus data reads that cell to give actions the selected nodes, a debug flag
 * and navigation data. navigationParameters finds the source location for a node, and
 * registerTestTreeActionIds registers the tree's key-boundable actions.
 */
package fleet.frontend.run.impl.test.view

import androidx.compose.foundation.background
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.takeIfExists

import fleet.api.Location
import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.common.run.api.ProvidedRunConfigEntity
import fleet.common.run.api.debug
import fleet.common.run.api.requestEntity
import fleet.common.run.api.root
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestTreeEntity
import fleet.common.run.api.test.TestingState
import fleet.common.run.impl.test.findTestLocation
import fleet.common.run.impl.test.navigateToTestRequiresSmartMode
import fleet.common.run.impl.test.order
import fleet.common.run.impl.test.producedBy
import fleet.common.run.impl.test.traverse
import fleet.common.run.impl.test.visible
import fleet.common.util.rebase
import fleet.compose.foundation.focusData
import fleet.compose.foundation.overrideContextActions
import fleet.compose.theme.theme
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.components.modifiers.clickable
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.LocalPluginScope
import fleet.frontend.actions.registerKeyBoundableAction
import fleet.frontend.actions.reportedActions
import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.NavigationData
import fleet.frontend.navigation.NavigationDataKeys
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.toNavigationParams
import fleet.frontend.run.impl.RunTabEntity
import fleet.frontend.run.impl.navigationParams
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.following.followTree
import fleet.kernel.byUidOrNull
import fleet.kernel.deprecatedUid
import fleet.kernel.plugins.ContributionScope
import fleet.util.UID

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.lens
import elnovia.readNonReactive
import elnovia.scope
import elnovia.model.LastAppearedDataKey
import elnovia.model.buildActions
import elnovia.model.components.TreePath
import elnovia.model.components.treePath
import elnovia.ui.withModifier
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.treeModel
import elnovia.ui.core.boundary

/**
 * Focus-data key that holds the selected test nodes, with nodes no longer in the database already
 * removed by renderTestTrees.
 */
internal val SelectedTestNodes: LastAppearedDataKey<List<TestNodeEntity>> =
  LastAppearedDataKey("run-node-view/selected-test-node")

/**
 * Focus-data key set to true only when the latest root's request has a run task whose debug flag
 * is true, and false when there is no request or run task.
 */
internal val RerunWithDebug: LastAppearedDataKey<Boolean> =
  LastAppearedDataKey("run-node-view/rerun-with-debug")

@Composable
internal fun ElnoviaContext.renderTestTrees(
  tab: RunTabEntity,
  currentTestNodes: StateCell<List<TestNodeEntity>>,
  testTrees: List<TestTreeEntity>,
) {
  // Distinct task types across all trees. They decide both the smart-mode requirement for
  // navigation and which context actions are offered.
  val taskTypes = testTrees.map { tree -> tree.runTask.type }.toSet()
  val pluginScope = LocalPluginScope.current
  // Navigation needs smart mode if any one task type needs it. With two task types where only one
  // needs it, the result is true. An empty list gives false.
  val enabledForModes = taskTypes.any { taskType ->
    taskType.navigateToTestRequiresSmartMode
  }

  // Stored per tab under "testTreeFilters", so filter choices persist with the tab state instead
  // of living only in this composition.
  val filtersState = durableState(tab, "testTreeFilters", TestTreeViewRenderTestTreesTestFiltersStateClosure)

  // Mirrors the tree cursor and selection into currentTestNodes
  val treeViewState = lens(durableState(tab, "testTreeView", TestTreeViewRenderTestTreesTestTreeStateClosure),
                           getter = TestTreeViewRenderTestTreesTestTreeStateClosure2,
                           setter = { _, newTreeState ->
                             val cursorNode =
                               newTreeState.cursor
                                 ?.key
                                 ?.let { it as? UID }
                                 ?.byUidOrNull<TestNodeEntity>()

                             val otherSelectedNodes = newTreeState.selection
                               .filter { it != newTreeState.cursor }
                               .mapNotNull { it.key.let { uid -> uid as? UID }?.byUidOrNull<TestNodeEntity>() }

                             currentTestNodes.update(
                               TestTreeViewRenderTestTreesTestTreeStateClosure3x1(cursorNode, otherSelectedNodes))
                             newTreeState
                           }
  )

  // Rebuilt from the current filter value. toRootTreeItem calls first(), so testTrees must not be
  // empty or it throws NoSuchElementException.
  val rootItem = testTrees.toRootTreeItem(read(filtersState))

  // Speed search matches each item's textToMatch, which toTreeItem sets to the node title.
  val treeModel = treeModel(
    rootItem,
    options = TreeViewOptions(
      speedSearchOptions = SpeedSearchOptions.Default(),
      expandsOnSpace = true,
    ),
    state = treeViewState,
    onItemOpen = TestTreeViewRenderTestTreesTreeModelClosure
  )

  withModifier(
    Modifier.focusData {
      // Drops nodes that no longer exist in the database, so the focus data never hands stale entities
      // to actions. Read when the data is asked for: a click's press selects its row just before its release performs
      // Navigate, which may come before the tree is drawn again.
      val selectedNodes = currentTestNodes.readNonReactive().mapNotNull { it.takeIfExists() }
      // Actions read the already filtered list, so a node deleted after it was selected is never
      // passed on.
      put(SelectedTestNodes, selectedNodes)
      put(RerunWithDebug,
          tab.runNodeIdentity.latestRoot.requestEntity()?.runTask?.debug ?: false)
      put(
        NavigationDataKeys.navigationData,
        // A click on a test row navigates and leaves the keys in the tree (the first commit's Navigate kept the focus).
        NavigationData(
          requestFocus = false,
          requireSmartMode = enabledForModes,
          navigationProcessName = "Navigate to Test Source",
          f = TestTreeViewRenderTestTreesClosure1x1(selectedNodes)
        )
      )
    }.overrideContextActions(
      buildActions {
        contextActionsForTaskTypes(pluginScope, taskTypes)
      }
    )
  ) {
    // Tree keys are handled as UIDs here, which matches the UID keys that the state setter above
    // casts back to TestNodeEntity.
    followTree(treeModel, TestTreeFollowingKey, UID.serializer())
    Column(content = TestTreeViewRenderTestTreesClosure3x3(testTrees, filtersState, treeModel))
  }
}

/**
 * Every tree hangs under one hidden root item, keyed by the root run node of the first tree's
 * producer. Because the root has visible = false, each tree's nodes show as top-level rows.
 */
private fun List<TestTreeEntity>.toRootTreeItem(
  filtersState: TestFiltersState
): TreeItem<EntityWithOutput> {
  val rootRunNodeEntity = first().producedBy.root
  return TreeItem(
    key = rootRunNodeEntity.deprecatedUid(),
    item = rootRunNodeEntity,
    expandable = true,
    autoExpand = true,
    visible = false,
    children = TestTreeViewToRootTreeItemClosure(this, filtersState),
    content = TestTreeViewToRootTreeItemClosure2,
  )
}

/**
 * Builds a path by walking up the parent chain. A node with no parent is placed under the
 * producer's root run node, so its path starts with the same key as the hidden root item. For a
 * test inside a suite, the path is root run node → suite → test.
 */
internal fun EntityWithOutput.toTestTreePath(): TreePath {
  return when (this) {
    is TestNodeEntity -> {
      TreePath(
        key = uid,
        parent = parent?.toTestTreePath()
                 ?: producedBy.root.toTestTreePath()
      )
    }
    else -> treePath(deprecatedUid())
  }
}

/**
 * Returns null to prune a node from the filtered tree. A parent whose children were all pruned is
 * dropped even if its own status is visible. A childless node is dropped when the filter hides its
 * status. For example, a suite holding only passed tests disappears when "passed" is filtered out.
 */
internal fun TestNodeEntity.toTreeItemOrNull(
  filtersState: TestFiltersState
): TreeItem<EntityWithOutput>? {
  // Children are sorted by order before they are filtered, so the visible rows keep the run's
  // ordering.
  val children = childNodes
    .sortedBy { it.order }
    .mapNotNull { it.toTreeItemOrNull(filtersState) }

  // childNodes.isNotEmpty() tells a real leaf apart from a parent that only looks empty after
  // filtering. Only a real leaf falls back to its own status.
  if (children.isEmpty() && (childNodes.isNotEmpty() || !filtersState.isVisible(status)))
    return null

  return toTreeItem(children)
}

/**
 * A node is expandable only when it has at least one child left after filtering. Visibility comes
 * from the entity's own visible property, not from the filter.
 */
internal fun TestNodeEntity.toTreeItem(
  children: List<TreeItem<out EntityWithOutput>>
): TreeItem<EntityWithOutput> =
  TreeItem(
    key = uid,
    item = this,
    expandable = children.isNotEmpty(),
    autoExpand = true,
    visible = visible,
    calculateXOffset = TestTreeViewToTreeItemClosure,
    children = TestTreeViewToTreeItemClosure2(children),
    textToMatch = title,
    content = TestTreeViewToTreeItemClosure3(this, children),
  )

@Composable
internal fun ElnoviaContext.header(
  trees: List<TestTreeEntity>,
  filtersState: StateCell<TestFiltersState>,
) {
  // Left side holds the filter buttons and right side holds the action buttons. The weighted
  // spacer pushes the two sides apart.
  Row(Modifier.fillMaxWidth().padding(4.dp),
      verticalAlignment = Alignment.CenterVertically) {

    // left
    headerLeft(trees, filtersState)

    Spacer(Modifier.weight(1f))

    // right: the Rerun button is weighted, so it is measured after the More… button and takes only what that leaves
    // (an icon-only button shows its tooltip's word too, which can be longer than the row has room for)
    headerRight(trees, Modifier.weight(1f, fill = false))
  }
}

/**
 * sortedMapOf orders the entries by TestingState's compareTo. The filter buttons in headerLeft
 * follow that ordering, not the order written here.
 */
internal val FilterableTestingStates = sortedMapOf(
  TestingState.FAILED to TestingStateFilterOption("failed",
                                                  IconKeys.TestRunner.testError,
                                                  IconKeys.TestRunner.testErrorDisabled),
  TestingState.SUCCEED to TestingStateFilterOption("passed",
                                                   IconKeys.TestRunner.testPassed),
  TestingState.SKIPPED to TestingStateFilterOption("ignored",
                                                   IconKeys.TestRunner.testIgnored)
)

@Composable
private fun ElnoviaContext.headerLeft(
  trees: List<TestTreeEntity>,
  filtersStateCell: StateCell<TestFiltersState>,
) {
  // Counts nodes from every tree, grouped by status. A status with no nodes has no entry, which
  // the ?: 0 below turns into a zero count.
  val counts = trees.flatMap { it.root.traverse().filter(TestTreeViewHeaderLeftCountsClosure1x1) }
    .groupBy(TestNodeEntity::status)
    .mapValues { it.value.size }

  for (testingState in FilterableTestingStates.keys) {
    // A separate scope per status keeps each button's remembered interaction source tied to its
    // status rather than to its position in the loop.
    scope(testingState) {
      headerLeftFilterButton(testingState, filtersStateCell, counts[testingState] ?: 0)
    }
  }
}

@Composable
private fun ElnoviaContext.headerLeftFilterButton(
  testingState: TestingState,
  filtersStateCell: StateCell<TestFiltersState>,
  testCount: Int,
) {
  val filtersState = read(filtersStateCell)
  // Remembered so the hover tracking survives recomposition. A new source on every pass would lose
  // the hovered state.
  val interactionSource = remember { MutableInteractionSource() }
  val isHovered by interactionSource.noriaCollectIsHoveredAsState(this)

  Spacer(Modifier.width(4.dp))

  // Tooltip text depends on both the status and the current filter state.
  withTooltip(text = filtersState.tooltip(testingState)) {
    Row(
      modifier = Modifier.hoverable(interactionSource = interactionSource)
        .clickable(onClick = TestTreeViewHeaderLeftFilterButtonClosure1x1(filtersStateCell, filtersState, testingState))
        .let {
          // Hovered and pressed backgrounds are separate layers, so a pressed filter still shows a
          // hover highlight under the pointer.
          if (isHovered) {
            it.background(theme[ThemeKeys.ghostButtonOffBackgroundHovered])
          }
          else it
        }
        .clip(RoundedCornerShape(4.dp))
        .let {
          if (filtersState.isPressed(testingState)) {
            it.background(theme[ThemeKeys.ghostButtonOffBackgroundPressed])
          }
          else it
        }
        .padding(horizontal = 4.dp, vertical = 2.dp),
      content = TestTreeViewHeaderLeftFilterButtonClosure1x4(testingState, testCount)
    )
  }
}

@Composable
private fun ElnoviaContext.headerRight(trees: List<TestTreeEntity>, rerunModifier: Modifier) {
  // The weighted modifier from header goes on this Box, so only the Rerun button shrinks when
  // space runs short.
  Box(rerunModifier) { headerRightRerunButton() }

  Spacer(Modifier.width(4.dp))

  // The More… button gets the trees so its content can act on them.
  headerRightMoreButton(trees)

  Spacer(Modifier.width(4.dp))
}

@Composable
private fun ElnoviaContext.headerRightRerunButton() {
  boundary(TestTreeViewHeaderRightRerunButtonClosure)
}

@Composable
private fun ElnoviaContext.headerRightMoreButton(trees: List<TestTreeEntity>) {
  boundary {
    withTooltip("More\u2026", content = TestTreeViewHeaderRightMoreButtonClosure1x1(trees))
  }
}

/**
 * A top-level node (no parent) first tries the location of its run configuration, either a
 * provided location or document-based parameters. Any other configuration type, or a missing
 * request, falls through to findTestLocation like a nested node does.
 */
suspend fun TestNodeEntity.navigationParameters(): NavigationParameters? {
  if (parent == null) {
    when (val runConfigEntity = tree.producedBy.root.requestEntity()?.runConfigEntity) {
      is ProvidedRunConfigEntity -> return runConfigEntity.location.rebase().toNavigationParams()
      is DocumentBasedRunConfigEntity -> return runConfigEntity.navigationParams()
    }
  }
  val actualLocation = findTestLocation()
  // An unknown location gives null, meaning there is no navigation target.
  return if (actualLocation != Location.Unknown) actualLocation.rebase().toNavigationParams() else null
}

/**
 * Registers the stop, comparison-failure and rerun-failed action ids as key-boundable, then
 * reports the tree's actions.
 */
fun ContributionScope.registerTestTreeActionIds() {
  registerKeyBoundableAction(TestTreeActionIds.StopTest.id)
  registerKeyBoundableAction(TestTreeActionIds.ShowComparisonFailure.id)
  registerKeyBoundableAction(TestTreeActionIds.RerunFailed.id)
  reportedActions(TestTreeViewRegisterTestTreeActionIdsClosure)
}
