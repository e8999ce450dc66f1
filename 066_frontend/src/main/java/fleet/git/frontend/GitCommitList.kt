/*
 * Keeps a paged, linearized commit history for a repository and shows it as a clickable list with
 * a simple graph column. createCommitList sets up the list entity. loadCommits then pulls batches
 * from fetchCommits and passes each batch to updateGraphPresentation, which queues commits and
 * moves those whose parents are loaded into the ordered result. Each step is written back to the
 * database. commitsModel reads that result, binds clicks to showCommitTab, and renders rows
 * through commit and graphNode. loadCommits raises the loading flag when it starts and lowers it
 * when it stores the final presentation.
 */
package fleet.git.frontend

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asComposePaint
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.common.settings.querySettingsKey
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.toPaint
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.components.modifiers.menu
import fleet.compose.theme.components.modifiers.tooltip
import fleet.frontend.FilesKeyboardNavigation
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.actions.getWindowEntity
import fleet.frontend.core.frontendDbStorageKey
import fleet.frontend.editor.EditorSettingsKeys
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.ui.db.durableState
import fleet.git.protocol.GitRef
import fleet.git.protocol.Oid
import fleet.git.protocol.VcsGraphQuery
import fleet.git.protocol.message
import fleet.kernel.Durable
import fleet.kernel.saga
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.util.isEmpty
import fleet.util.isNotEmpty
import fleet.util.max
import kotlinx.collections.immutable.persistentHashSetOf
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.takeWhile
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import elnovia.ElnoviaContext
import elnovia.model.Propagate
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.ListState
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.defaultListCellModifier
import elnovia.ui.components.list.listModel
import elnovia.ui.events.HandlerScope
import org.jetbrains.skia.impl.use

/**
 * Builds a list entity with an empty presentation, the loading flag off and every author allowed.
 * A null pathFilter becomes GitPathFilter.All. A commit hint's oid string also seeds the text
 * filter; without a hint, that filter is the empty string.
 */
fun ChangeScope.createCommitList(
  repository: RepositoryEntity,
  ref: GitRefEntity? = null,
  pathFilter: GitPathFilter? = null,
  commitHint: GitRef.Commit? = null,
): GitCommitListEntity =
  new(GitCommitListEntity) {
    it[GitCommitListEntity.repositoryAttr] = repository
    it[GitCommitListEntity.presentationAttr] = CommitGraphLinearPresentation.empty()
    it[GitCommitListEntity.loadingCommitsAttr] = false
    it[GitCommitListEntity.refAttr] = ref
    it[GitCommitListEntity.pathFilterAttr] = pathFilter ?: GitPathFilter.All
    it[GitCommitListEntity.authorFilterAttr] = GitAuthorFilter.All
    it[GitCommitListEntity.textFilterAttr] = commitHint?.oid?.oid ?: ""
    it[GitCommitListEntity.commitHintAttr] = commitHint
  }

/** [createCommitList] whose commit hint is given as the location's commit filter. */
fun ChangeScope.createCommitList(
  repository: RepositoryEntity,
  commitFilter: GitRef.Commit?,
  ref: GitRefEntity? = null,
  pathFilter: GitPathFilter? = null,
): GitCommitListEntity = createCommitList(repository, ref, pathFilter, commitHint = commitFilter)

/**
 * Counts every row in the presentation result, including rows whose commit entity has since been
 * removed. The list built by commitsModel drops those rows, so it can be shorter than this count.
 */
val GitCommitListEntity.size: Long
  get() {
    return this.presentation.result.size()
  }

/**
 * True once the last row is marked Last or Only, which loadCommits does after a fetch pass adds
 * nothing. An empty result gives a null kind, so it never counts as finished.
 */
private val CommitGraphLinearPresentation.isFinished: Boolean
  get() {
    return result.lastOrNull()?.second?.kind.let { it == CommitNodeOrder.Last || it == CommitNodeOrder.Only }
  }

/**
 * Starts with default grouping and sets the Durable storage key to the frontend key.
 */
fun ChangeScope.createCommitListSettings(): GitCommitListSettingsEntity{
  return new(GitCommitListSettingsEntity) {
    it[GitCommitListSettingsEntity.groupBySettingsAttr] = GroupBySettings()
    it[Durable.storageKeyAttr] = frontendDbStorageKey
  }
}

/**
 * Builds the list model over the loaded rows, keeping its list state on the commit list entity.
 */
@Composable
fun ElnoviaContext.commitsModel(pluginScope: PluginScope, parent: LayoutEntity?, commitsList: GitCommitListEntity, commitViewOptions: CommitViewOptions, selection: Oid? = null, fetch: () -> Unit): CommitsModel {
  // Drops rows whose commit entity no longer exists, so list indices refer to this filtered list
  // and not to presentation.result.
  val commits = commitsList.presentation.result.filter { it.first.exists() }
  // The selection seeds the initial state. A non-null oid is passed as is and also as the single
  // member of the selected set; a null selection gives an empty set.
  val listState = durableState(commitsList, "commitsListState") {
    ListState(selection, selection?.let { persistentHashSetOf(it) } ?: persistentHashSetOf())
  }
  return CommitsModel(commitsList,
                      listModel(commits.size, listState,
                                ListViewOptions(false, false, false, false, false, true,
                                                querySettingsKey(FleetFrontendSettingsKeys.filesKeyboardNavigation) == FilesKeyboardNavigation.Select,
                                                false, true, true),
                                onItemClick@{ selectedCommits: List<GitCommitEntity> -> showCommitTab(pluginScope, commitsList.pathFilter.fileAddress, selectedCommits, parent, isPreview = true) },
                                onItemDoubleClick@{ confirmedCommits: List<GitCommitEntity> ->
                                  showCommitTab(pluginScope, commitsList.pathFilter.fileAddress, confirmedCommits, parent, isPreview = false)
                                  return@onItemDoubleClick Propagate.STOP
                                },
                                GitCommitListCommitsModelCommitsClosure3(
                                commits,
                                fetch,
                                pluginScope,
                                commitViewOptions)),
                      listState)
}

/**
 * Does nothing for an empty list and otherwise acts on the first commit only, inside a saga tied
 * to the window and that commit.
 */
internal fun HandlerScope.showCommitTab(pluginScope: PluginScope, address: FileAddress?, commits: List<GitCommitEntity>, parent: LayoutEntity?, isPreview: Boolean) {
  if (commits.isEmpty()) return
  val window = getWindowEntity(actionContext)
  pluginScope.saga(window, commits.first()) {
    val repository = commits.first().repository
    val workTree = repository.worktree
    val target = GitDiffTarget.Commit(commits.first().id)
    // The revision changes are loaded before any tab is shown, so the tab opens with them already
    // in place.
    loadRevisionChangesChanges(pluginScope, repository, workTree, target)
    // A preview request with preview tabs turned off still loads the changes but opens no tab.
    if (!isPreview || querySettingsKey(EditorSettingsKeys.previewTab)) {
      showCommitTab(commits.first(), address, ShowOpts(open = true, preferPreviewTab = isPreview, focus = !isPreview, source = parent, window = window))
    }
  }
}

@Composable
fun ElnoviaContext.commit(pluginScope: PluginScope,
          commit: GitCommitEntity,
          presentation: CommitNodePresentation,
          listItemOptions: ListItemOpts,
          viewOptions: CommitViewOptions) {
  val colors = itemCellColors(listItemOptions)
  // One row per commit: the graph marker, a 7 dp gap, then the commit details.
  Row(defaultListCellModifier(colors).fillMaxSize(),
      Arrangement.Start,
      Alignment.CenterVertically,
      true) {
  graphNode(presentation, viewOptions.color)
  Spacer(Modifier.width(7.dp))
  val metadata = commit.meta
  // With metadata, the cell gets the trimmed message as a tooltip and a context menu; without it,
  // only the raw oid is shown.
  if (metadata != null) {
    val collector = remember { ActionContextCollector() }
    Column(modifier = Modifier
      .fillMaxSize()
      .padding(vertical = 6.dp)
      .tooltip(metadata.message.trim())
      .actionContextCollector(collector)
      .menu(menuItemsBuilder = GitCommitListCommitClosure1x1(collector, commit, pluginScope, viewOptions)),
      content = GitCommitListCommitClosure1x2(metadata, colors))
  }
  else {
    UiText(commit.id.oid, color = colors.text)
  }
  }
}

/**
 * Appends the new commits to the pending queue, then moves commits from the front into the result.
 * It stops when the queue is empty, the front commit's parents are not loaded yet, or maxToAdd
 * rows were added. Example: an empty graph, a queue of A (one parent) and B (no parents), and
 * maxToAdd 1: A becomes First and B stays queued for the next call.
 */
private fun updateGraphPresentation(
  graph: CommitGraphLinearPresentation,
  newCommits: List<CommitWithOffset>,
  maxToAdd: Long,): CommitGraphLinearPresentation {
  // the furthest place in the log that was read, so a later page starts after it whatever was added
  var maxOffset = graph.maxLogOffset
  val commits = newCommits
    .map {
      maxOffset = max(maxOffset, it.logOffset)
      it.commit
    }
  // Queued commits from earlier calls keep their place ahead of this batch, so commits are handled
  // in arrival order.
  var processQueue = graph.linearize.linear()
  for (commit in commits) {
    processQueue = processQueue.addLast(commit)
  }
  var result = graph.result.linear()
  var visited = graph.visited.linear()
  var commitsAdded = 0
        // A commit whose parents are not loaded blocks everything behind it, even commits that are
        // ready.
        while (processQueue.isNotEmpty() && processQueue.first().parentsLoaded && commitsAdded < maxToAdd) {
    val current = processQueue.first()
    processQueue = processQueue.removeFirst()

    // An id already in the result is dropped without counting toward maxToAdd.
    if (current.id !in visited) {
      visited = visited.add(current.id)
      val parents = current.parentCommitIds.size
      // The first row is Only when it has no parents and First otherwise; later rows are Last when
      // parentless and Regular otherwise. The merge flag is set when there is more than one
      // parent.
      val commitDrawInfo: CommitNodeOrder =
        if (parents == 0 && result.isEmpty())
          CommitNodeOrder.Only
        else if (result.isEmpty())
          CommitNodeOrder.First
        else if (parents == 0)
          CommitNodeOrder.Last
        else
          CommitNodeOrder.Regular
      commitsAdded++
      result = result.addLast(
        current to CommitNodePresentation(commitDrawInfo, parents > 1)
      )
    }
  }

  // The working copies are turned back into persistent values so the returned graph can be stored.
  val updatedResult = result.forked()
  val updatedLinearize = processQueue.forked()
  val updatedVisited = visited.forked()
  return graph.copy(
    result = updatedResult,
    linearize = updatedLinearize,
    visited = updatedVisited,
    maxLogOffset = maxOffset
  )
}

/**
 * Tries to add count rows. Example: count 50 and a first pass that adds 30 before its flow ends:
 * 20 are still needed and the pass added rows, so the loop runs again. A second pass that adds
 * nothing marks the last row Last, which finishes the graph and ends the loop.
 */
suspend fun loadCommits(
  gitCommitList: GitCommitListEntity,
  count: Long,
  queryBuilder: () -> VcsGraphQuery,) {
  change {
    this[gitCommitList, GitCommitListEntity.loadingCommitsAttr] = true
  }
  var currentGraph: CommitGraphLinearPresentation = gitCommitList.presentation
  var needToAdd = count
  var totalAdded = 0L
  while(needToAdd > 0 && !currentGraph.isFinished) {
    // Reset for each pass so the check after collection sees only what this pass added.
    totalAdded = 0
    // A fresh query is built for every pass.
    fetchCommits(gitCommitList.repository, query = queryBuilder())
      // the commits read by an earlier pass beyond its page come first: the log is read on after them
      .onStart { emit(emptyList()) }
      .takeWhile {
        // The remaining need is passed as the limit, so no batch overshoots count.
        val newPresentation = updateGraphPresentation(currentGraph, it, needToAdd)
        val commitsAdded = (newPresentation.result.size() - currentGraph.result.size()).toInt()
        needToAdd -= commitsAdded
        totalAdded += commitsAdded
        currentGraph = newPresentation
        // Each intermediate presentation is written to the database, so the list grows while the
        // loading continues.
        change(GitCommitListLoadCommitsClosure3x1(gitCommitList, newPresentation))
        // Returning false cancels the fetch flow once enough rows are in.
        needToAdd > 0
      }
      .collect()
    // A pass that added some commits loops again without marking an end (the loop exits once the
    // requested count is reached); only a pass that added nothing falls through to end-marking.
    if (totalAdded != 0L) {
      continue
    }
    val result = currentGraph.result
    if (result.size() > 0) {
      // Mark the last loaded node as the end of the graph
      val last = result.last()
      // A single loaded row is both first and last, so it becomes Only rather than Last.
      val newKind = if (result.size() > 1) {
        CommitNodeOrder.Last
      }
      else {
        CommitNodeOrder.Only
      }
      currentGraph = currentGraph.copy(result = result.removeLast().addLast(last.copy(second = last.second.copy(kind = newKind))))
    }
    else {
      // Nothing was loaded and nothing new arrived, so there is no row to mark and the loop ends.
      break
    }
  }
  // The final graph is stored together with clearing the flag, so both change at once.
  change {
    this[gitCommitList, GitCommitListEntity.presentationAttr] = currentGraph
    this[gitCommitList, GitCommitListEntity.loadingCommitsAttr] = false
  }
}

/**
 * Builds the commit flow inside withGitRetrying, using the git handle that the retry wrapper
 * provides. The delay is handed to the flow body unchanged.
 */
internal suspend fun fetchCommits(repo: RepositoryEntity, delay: Duration = 100.milliseconds, query: VcsGraphQuery): Flow<List<CommitWithOffset>> {
  return repo.withGitRetrying { git ->
    flow(GitCommitListFetchCommitsClosure2x1(git, repo, query, delay))
  }
}

/**
 * Draws one row's marker in a 16 dp column. Line segments link the marker to its neighbours
 * according to the node's kind.
 */
@Composable
fun ElnoviaContext.graphNode(
  presentation: CommitNodePresentation,
  nodeColor: Color,
) {
  val kind = presentation.kind
  return Canvas(Modifier.width(16.dp).fillMaxHeight()) {
    return@Canvas run {
      val itemCircleRadius = 4.dp.toPx()
      // The circle centre sits at half of 28 dp plus the radius, so at 16 dp. The upper segment
      // therefore ends at 12 dp and the lower one starts at 20 dp.
      val rowHeight = 28.dp.toPx() + itemCircleRadius
      val strokeWidth = 1.dp.toPx()
      val density = this
      return@run density.drawContext.canvas.let { canvas ->
        nodeColor.toPaint().use { paint ->
          return@use run {
            paint.strokeWidth = strokeWidth
            val circleX = size.width / 2F
            val circleY = rowHeight / 2F

            // Only rows with a row above them, Regular or Last, draw the upper segment. An Only
            // row draws no segments.
            if (kind == CommitNodeOrder.Regular || kind == CommitNodeOrder.Last)
              canvas.drawLine(Offset(circleX, 0f), Offset(circleX, circleY - itemCircleRadius), paint.asComposePaint())

            // Only rows with a row below them, Regular or First, draw the lower segment.
            if (kind == CommitNodeOrder.Regular || kind == CommitNodeOrder.First)
              canvas.drawLine(Offset(circleX, circleY + itemCircleRadius), Offset(circleX, size.height), paint.asComposePaint())

            // A merge shows a filled 2 dp dot inside a 2 dp-wide ring at the full radius.
            if (presentation.merge) {
              canvas.drawCircle(Offset(circleX, circleY), itemCircleRadius - 2.dp.toPx(), paint.asComposePaint())
              paint.isStroke = true
              paint.strokeWidth = 2.dp.toPx()
              canvas.drawCircle(Offset(circleX, circleY), itemCircleRadius, paint.asComposePaint())
              // Stroke mode is switched back off after the ring is drawn.
              paint.isStroke = false
            } else {
              canvas.drawCircle(Offset(circleX, circleY), itemCircleRadius, paint.asComposePaint())
            }
          }
        }
      }
    }
  }
}
