/*
 * Builds the .NET solution tree tool view and keeps its node entities in step with the backend
 * project model. setupSolutionView registers the view type, its actions and settings, and starts
 * the workers that create the placeholder root, spawn views and react to each
 * ProjectModelTreeEntity. refreshNode and refreshNodes mark nodes Fetching, ask the tree owner for
 * children inside durable, and pass the result to refresh. refresh reconciles one parent's child
 * entities, queues expand requests for unsynced solution nodes, and marks the parent Synced.
 * solutionView draws the tree, selects targets and the focused file, and mirrors expansion and
 * cursor state through the following hooks.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import andel.intervals.toReversedList
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.api.SolutionViewItemKey
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.querySettingsKey
import fleet.common.topology.each
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.launchRestart
import fleet.frontend.LocalPluginScope
import fleet.frontend.actions.actions
import fleet.frontend.filetree.WorkspaceTreeSettingsKeys
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.ToolPosition
import fleet.frontend.layout.lastFocusedWindowOrNull
import fleet.frontend.layout.publishSharedLayoutWithTheSameUID
import fleet.frontend.navigation.fileAddress
import fleet.frontend.navigation.viewType
import fleet.frontend.settings.settings
import fleet.frontend.ui.following.TreeFollowingCursor
import fleet.frontend.ui.following.TreeFollowingExpansions
import fleet.frontend.ui.following.onFollowing
import fleet.frontend.ui.following.onTreeFollowed
import fleet.frontend.ui.layout.defaultTabPlaceholder
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.saga
import fleet.kernel.withEntities
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.query
import fleet.navigation.common.api.ViewTypeId
import fleet.plugins.dotnet.common.api.ProjectModelNode
import fleet.plugins.dotnet.common.api.ProjectModelTreeDelta
import fleet.plugins.dotnet.common.api.SolutionViewApi
import fleet.plugins.dotnet.common.api.SolutionViewNodeDescriptor
import fleet.plugins.dotnet.common.entities.ChildrenState
import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import fleet.plugins.dotnet.frontend.features.build.actions.buildSolutionAction
import fleet.plugins.dotnet.frontend.features.build.actions.cleanSolutionAction
import fleet.plugins.dotnet.frontend.features.build.actions.rebuildSolutionAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.addExistingProjectContextAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.buildProjectContextAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.getTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.newProjectAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.reloadProjectAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.reloadProjectActionWithDiagnostic
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.runDotnetUnitTestAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.showInSolutionAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.solutionViewAddPackageDependencyAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.solutionViewAddProjectDependencyAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.solutionViewRemovePackageDependencyAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.solutionViewRemoveProjectDependencyAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.solutionViewTreeUndoAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.locateInSolutionView
import fleet.rpc.client.durable
import fleet.util.AtomicRef
import fleet.util.enumSetOf
import kotlinx.serialization.json.JsonElement
import elnovia.ElnoviaContext
import elnovia._lambda
import elnovia.memo
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeModel

/**
 * Local-only boolean setting, on by default; it is read by code outside this file's visible
 * bodies.
 */
internal val autoSpawnSolutionViewKey: SettingsKey<Boolean> = SettingsKey(
  "dotnet.autoSpawnSolutionView",
  true,
  locations = enumSetOf(SettingsLocation.LOCAL),
)

/**
 * Local-only boolean setting, off by default, kept beside the auto-spawn key.
 */
internal val autoActivateSolutionViewKey: SettingsKey<Boolean> = SettingsKey(
  "dotnet.autoFocusSolutionView",
  false,
  locations = enumSetOf(SettingsLocation.LOCAL),
)

/**
 * Id under which setupSolutionView registers the view type; its location payload is serialized
 * with SolutionViewLocation.serializer().
 */
val SolutionViewTypeId: ViewTypeId<SolutionViewLocation> = ViewTypeId("solution-view")

/**
 * Renders one solution view: the tree with selection and following hooks when a
 * ProjectModelTreeEntity is available, otherwise a centered placeholder column.
 */
@Composable
internal fun ElnoviaContext.solutionView(view: SolutionView) {
  // A null result means no tree entity yet, which selects the placeholder branch below.
  val tree: ProjectModelTreeEntity? = memo(SolutionViewSolutionViewTreeClosure)

  val localPluginScope = getCurrent(LocalPluginScope)

  if (tree != null) {
    val treeModel = rememberAdvancedTreeModel(view)
    val targetToSelect = view.targetToSelect

    // Restarts whenever targetToSelect changes; a target with no path (null target) exits without
    // touching the model.
    launchRestart(targetToSelect) {
      val path = getTreePath(targetToSelect) ?: return@launchRestart
      // The parent is expanded first so the selected row is visible; a root path has no parent and
      // skips this.
      path.parentPath?.let { treeModel.expand(it) }
      treeModel.select(path)
      localPluginScope.changeAsync(SolutionViewSolutionViewClosure1x1(view))
    }

    // Following the focused editor tab only happens while the workspace tree's select-opened-file
    // setting is on.
    if (WorkspaceTreeSettingsKeys.selectOpenedFile.querySettingsKey()) {
      // The body starts a composable job, so it is given as a composable literal (the form of _lambda for those).
      _lambda(@Composable {
        // Exits with no window, no focused tab, or a tab without a file address; only a TabEntity
        // that reports isFocused counts.
        val window = lastFocusedWindowOrNull() ?: return@_lambda
        val focusedTab = (window.lastFocusedPanel.active.active as? TabEntity)
          ?.takeIf { it.isFocused }
        val fileAddress = focusedTab?.fileAddress() ?: return@_lambda
        // Keyed on the file address, so switching files cancels the previous lookup and starts a
        // new one.
        launchRestart(fileAddress, body = SolutionViewSolutionViewClosure2x1x1(tree, fileAddress, view))
      })
    }

    // Publishes this tree's state for following, identifying each row by its SolutionViewItemKey;
    // rows that are not SolutionViewTreeItem give null.
    onTreeFollowed(SolutionViewTreeKey, treeModel, SolutionViewItemKey.serializer()) {
      (it.item as? SolutionViewTreeItem)?.key
    }
    onFollowingSolutionViewTree(treeModel, view)
    doTree(treeModel, view)
  } else {
    // Placeholder shown until a tree entity exists.
    Column(
      horizontalAlignment = Alignment.CenterHorizontally,
      content = SolutionViewSolutionViewClosure4,
    )
  }
}

/**
 * Placeholder tab content with the solution icon, a "Solution" title, themed text and actions.
 */
@Composable
internal fun ColumnScope.noSolutionView() {
  defaultTabPlaceholder(SolutionViewIcons.solutionViewHeader, "Solution",
                        buildThemedAnnotatedString(SolutionViewNoSolutionViewClosure),
                        actions = SolutionViewNoSolutionViewClosure2)
}

// Builds the path from the topmost ancestor down to the given node
private fun getTreePath(targetToSelect: ProjectModelNodeEntity?): TreePath? {
  // Walks from the target through the closure's successor chain until it returns null, then
  // reverses so keys run from the topmost ancestor down to the target.
  val keys = generateSequence(targetToSelect, SolutionViewGetTreePathClosure)
    .map(SolutionViewGetTreePathClosure2)
    .toReversedList()
  // Each key wraps the path built so far as its parent: keys [A, B, C] give TreePath(C,
  // TreePath(B, TreePath(A, null))). A null target yields an empty list and so null.
  return keys.fold<SolutionViewItemKey, TreePath?>(null) { acc, idx -> TreePath(idx, acc) }
}

/**
 * Applies expansions and cursor moves received from a followed tree to this view's model.
 */
@Composable
private fun ElnoviaContext.onFollowingSolutionViewTree(treeModel: TreeModel<SolutionViewTreeItem>, view: SolutionView) {
  val deserializer: (JsonElement) -> SolutionViewItemKey? = SolutionViewOnFollowingSolutionViewTreeDeserializerClosure
  onFollowing(SolutionViewTreeKey.expansionsKey, TreeFollowingExpansions.serializer()) { tree ->
    if (view.renamingItem != null)
      return@onFollowing
    // Keys that fail to deserialize are dropped, not treated as errors.
    val expansions = tree.expansions.mapNotNull(deserializer)
    getCurrent(LocalPluginScope).saga(body = SolutionViewOnFollowingSolutionViewTreeClosure1x1(expansions, treeModel, view))
  }

  onFollowing(SolutionViewTreeKey.cursorKey, TreeFollowingCursor.serializer()) { tree ->
    if (view.renamingItem != null)
      return@onFollowing
    // A missing or undecodable cursor ends handling.
    val cursor = tree.cursor?.let(deserializer) ?: return@onFollowing
    val item = treeModel.getTreeItem(cursor)
    // If the row is already loaded it is expanded and selected at once; otherwise a saga tied to
    // the view resolves it from the entity store.
    if (item != null) {
      treeModel.expand(item.treePath())
      treeModel.select(item.treePath())
    }
    else {
      getCurrent(LocalPluginScope).saga(view, body = SolutionViewOnFollowingSolutionViewTreeClosure2x1(cursor, view, treeModel))
    }
  }
}

/**
 * Resolves a followed cursor key to a TreePath by finding its tree entity and then its node
 * through the tree owner.
 */
internal suspend fun queryTreeAndGetTreePath(cursor: SolutionViewItemKey, view: SolutionView): TreePath? {
  // Returns null when no tree entity has the cursor's tree key.
  val treeEntity: ProjectModelTreeEntity = entity(ProjectModelTreeEntity.idAttr, cursor.treeKey) ?: return null
  return withEntities(treeEntity) {
    // Returns null when the owner cannot locate the node key.
    val treeItem = treeEntity.owner.locateNode(cursor.nodeKey) ?: return@withEntities null
    getTreePath(locateInSolutionView(view, treeEntity, treeItem, false))
  }
}

/**
 * Registers the solution view type, its actions and settings, and starts the background workers
 * that feed it.
 */
fun ContributionScope.setupSolutionView() {
  val selfPluginScope = contributorScope
  // The view opens in the bottom of the left panel, may move across tab groups, and opens through
  // a closure that captures the contributor scope.
  viewType(SolutionViewTypeId, SolutionViewLocation.serializer()) {
    displayName = "Solution"
    icon = SolutionViewIcons.solutionViewHeader
    defaultPosition = ToolPosition.LeftPanelBottom
    navigateAcrossTabGroups = true
    defaultLocation(SolutionViewSetupSolutionViewClosure1x1)
    Open(SolutionViewSetupSolutionViewClosure1x2(selfPluginScope, this))
  }

  // The two undo entries differ only in their boolean argument.
  actions(
    buildSolutionAction(contributorScope),
    rebuildSolutionAction(contributorScope),
    cleanSolutionAction(contributorScope),
    buildProjectContextAction(contributorScope),
    reloadProjectAction(contributorScope),
    reloadProjectActionWithDiagnostic(contributorScope),
    newProjectAction(contributorScope),
    addExistingProjectContextAction(contributorScope),
    runDotnetUnitTestAction(contributorScope),
    showInSolutionAction(),
    solutionViewTreeUndoAction(true),
    solutionViewTreeUndoAction(false),

    solutionViewRemoveProjectDependencyAction(contributorScope),
    solutionViewRemovePackageDependencyAction(contributorScope),
    solutionViewAddProjectDependencyAction(contributorScope),
    solutionViewAddPackageDependencyAction(contributorScope)
  )

  settings(SolutionViewSetupSolutionViewClosure2)

  // Creates the placeholder root node with id -1 and descriptor SolutionViewRootItem, then handles
  // each SolutionViewApi instance.
  worker("SolutionViewFactoryWorker") {
    // Counter shared by every SolutionViewApi handler started by this worker.
    val id = AtomicRef(0)
    val fake = ProjectModelNode(-1, SolutionViewNodeDescriptor.SolutionViewRootItem)
    change(SolutionViewSetupSolutionViewClosure3x1(fake))
    each(SolutionViewApi).launchOnEach(SolutionViewSetupSolutionViewClosure3x2(id))
  }

  // Runs a query and collects its results with the auto-spawn handler.
  worker("SolutionViewAutoSpawn") {
    val treeCounter = query(SolutionViewSetupSolutionViewClosure4x1)
    treeCounter.collect(SolutionViewSetupSolutionViewClosure4x2())
  }

  // Starts a handler for each ProjectModelTreeEntity as it appears.
  worker("SolutionViewRequestWorker") {
    ProjectModelTreeEntity.launchOnEachEntity(SolutionViewSetupSolutionViewClosure5x1())
  }

  worker {
    SolutionView.publishSharedLayoutWithTheSameUID()
  }
}

/**
 * Batch form of refreshNode: marks every found node Fetching, expands them in one bulkExpand call,
 * then reconciles each returned parent. The sync-state check in refreshNode is not applied here.
 */
private suspend fun refreshNodes(nodes: List<Int>, treeEntity: ProjectModelTreeEntity, delta: ProjectModelTreeDelta.RequestExpand) {

  val nodeIdToRefresh = mutableListOf<Int>()
  // Ids with no matching entity are skipped and left out of the bulk request.
  for (nodeId in nodes) {
    val node = findNode(treeEntity, nodeId) ?: continue
    change {
      node[ProjectModelNodeEntity.childrenSyncStateAttr] = ChildrenState.Fetching
    }
    nodeIdToRefresh += nodeId
  }

  // Example: nodes [-1, 7] with both found send bulkExpand([-1, 7]) and get one entry per expanded
  // parent.
  val newChildren = durable {
    treeEntity.owner.bulkExpand(nodeIdToRefresh)
  }

  // A parent deleted while the request was in flight is skipped.
  for (expanded in newChildren) {
    val entity = findNode(treeEntity, expanded.parentId) ?: continue
    refresh(treeEntity, entity, expanded.children)
  }
}

/**
 * Negative ids map to tree id -1, where the placeholder root lives: nodeId -1 gives key (-1, -1),
 * while nodeId 5 in tree 3 gives (3, 5).
 */
private fun findNode(treeEntity: ProjectModelTreeEntity, nodeId: Int): ProjectModelNodeEntity? {
  val treeId: Int
  if (nodeId < 0) {
    treeId = -1
  }
  else {
    treeId = treeEntity.id
  }
  val nodeKey = SolutionViewItemKey(treeId, nodeId)
  return entity(ProjectModelNodeEntity.idAttr, nodeKey)
}

/**
 * Expands a single node: looks it up with the same key rule as findNode, fetches its children and
 * reconciles them.
 */
internal suspend fun refreshNode(nodeId: Int, treeEntity: ProjectModelTreeEntity, delta: ProjectModelTreeDelta.RequestExpand) {
  val treeId: Int
  if (nodeId < 0 /*it is our root */) {
    treeId = -1
  }
  else {
    treeId = treeEntity.id
  }
  val nodeKey = SolutionViewItemKey(treeId, nodeId)
  val node = entity(ProjectModelNodeEntity.idAttr, nodeKey) ?: return

  // Without forceUpdate, only NotSynced nodes are fetched, so Fetching and Synced nodes are not
  // requested again.
  if (!delta.forceUpdate && node.childrenSyncState != ChildrenState.NotSynced)
    return

  // Fetching is written before the remote call so other readers see the request in progress.
  change {
    node[ProjectModelNodeEntity.childrenSyncStateAttr] = ChildrenState.Fetching
  }

  val newChildren = durable {
    treeEntity.owner.expand(nodeId)
  }
  refresh(treeEntity, node, newChildren)
}

/**
 * Makes the parent's child entities match children: removes stale ones, creates or updates the
 * rest, then marks the parent Synced.
 */
private suspend fun refresh(treeEntity: ProjectModelTreeEntity, parent: ProjectModelNodeEntity, children: List<ProjectModelNode>) {
  val newIds = children.map { it.id }.toSet()
  // Read before any change, so this is the child set as it was before reconciliation.
  val existingChildren = entities(ProjectModelNodeEntity.parentAttr, parent)
  change {
    // A child whose node key is not among the new ids is deleted, whether or not it is renaming.
    existingChildren.filter { it.id.nodeKey !in newIds }.forEach { existingNode ->
      existingNode.delete()
    }
  }
  change {
    for (newChild in children) {
      // New entities are always keyed with the real tree id, even when the parent is the
      // placeholder root.
      val newChildNode: ProjectModelNodeEntity = entity(ProjectModelNodeEntity.idAttr, SolutionViewItemKey(treeEntity.id, newChild.id)) ?: new(ProjectModelNodeEntity) {
        it[ProjectModelNodeEntity.idAttr] = SolutionViewItemKey(treeEntity.id, newChild.id)
        it[ProjectModelNodeEntity.parentAttr] = parent
        it[ProjectModelNodeEntity.treeAttr] = treeEntity
        it[ProjectModelNodeEntity.isRenamingAttr] = false
        it[ProjectModelNodeEntity.nodeAttr] = newChild
        it[ProjectModelNodeEntity.childrenSyncStateAttr] = ChildrenState.NotSynced
      }
      // nodes being renamed are left untouched
      if (!newChildNode.isRenaming) {
        newChildNode[ProjectModelNodeEntity.nodeAttr] = newChild
        newChildNode[ProjectModelNodeEntity.parentAttr] = parent
      }
    }
  }
  // Each solution-node child still NotSynced gets a non-forced expand request for itself, so
  // solution contents load without user action.
  for (newChild in children) {
    if (newChild.descriptor is SolutionViewNodeDescriptor.SolutionViewSolutionNode) {
      val nodeKey = SolutionViewItemKey(treeEntity.id, newChild.id)
      entity(ProjectModelNodeEntity.idAttr, nodeKey)?.let { node ->
        when (node.childrenSyncState) {
          ChildrenState.NotSynced -> treeEntity.updates.send(ProjectModelTreeDelta.RequestExpand(listOf(newChild.id), false))
          else -> {
            // do nothing
          }
        }
      }
    }
  }
  // Set last, after children and follow-up requests are in place.
  change {
    parent[ProjectModelNodeEntity.childrenSyncStateAttr] = ChildrenState.Synced
  }
}
