/*
 * Builds the Git sync panel: a header, an optional extra row when several repositories are open,
 * and then the outgoing and, if present, incoming commit lists. Each list gets a CommitsModel from
 * syncListModel, which also starts a keyed background effect that restarts when branch tips move.
 * Each list is paired with the other as its counterpart. SyncListView draws one list as a header
 * row that can expand into the commit list, and remembers whether it is expanded for each list.
 */
package fleet.git.frontend

import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.takeIfExists

import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buttonStyle
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.testData
import fleet.compose.theme.theme
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.navigation.viewEntity
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.triggers.GitActionId
import fleet.kernel.plugins.PluginScope
import fleet.kernel.withEntities

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.list.listView
import elnovia.ui.core.focusNode
import elnovia.ui.withModifier

/**
 * Callers must only use this on lists whose ref still exists and is a GitBranchEntity. Otherwise
 * the !! throws, or the cast fails.
 */
internal val GitCommitListEntity.branch: GitBranchEntity
  get() = ref.takeIfExists()!! as GitBranchEntity

@Composable
fun ElnoviaContext.syncView(
  pluginScope: PluginScope,
  tab: GitChangesTabEntity,
  syncLists: GitSyncListsEntity,
  outgoing: GitCommitListEntity,
  incoming: GitCommitListEntity?,
) {
  // A null upstream sends the layout to the header without an upstream, even when an incoming list
  // is given.
  val upstream = outgoing.branch.upstreamName

  // The outgoing list takes the incoming list as its counterpart and uses the local options, which
  // make its commits resettable.
  val outgoingModel = syncListModel(pluginScope, tab.viewEntity() as LayoutEntity, outgoing, incoming, localCommitViewOptions)

  val incomingModel = if (incoming != null) {
    // The roles are swapped here: the incoming list is the main list, outgoing is its counterpart,
    // and the remote options make its commits non-resettable.
    syncListModel(pluginScope, tab.viewEntity() as LayoutEntity, incoming, outgoing, remoteCommitViewOptions)
  } else {
    null
  }

  Column(Modifier.fillMaxWidth().padding(top = 8.dp), propagateMinConstraints = true) {
    // Both conditions must hold. For example, an incoming list with a null upstream still shows
    // the header without an upstream, using only the outgoing count.
    if (incoming != null && upstream != null) {
      syncBranchWithUpstreamHeader(upstream, incoming.size, outgoing.size)
    }
    else {
      syncBranchWithoutUpstreamHeader(pluginScope, outgoing.repository, outgoing.size)
    }
    Spacer(Modifier.height(8.dp))
    if (1 < repositories().size) { // extra row only when several repositories are open
      Row(Modifier.padding(horizontal = 12.dp), content = GitSyncListViewSyncViewClosure1x1(pluginScope, syncLists, tab))
      Spacer(Modifier.height(8.dp))
    }
    // The incoming test key is only attached when an incoming list exists, so tests can't find an
    // incoming ref for a branch without one.
    withModifier(Modifier.focusGroup().fillMaxWidth()
                   .testData(GitChangesTestKeys.syncViewFocus, focusNode)
                   .testData(GitChangesTestKeys.syncViewOutgoingListRef, outgoing.branch).let {
                     if (incoming != null) it.testData(GitChangesTestKeys.syncViewIncommingListRef, incoming.branch) else it
                   },
                 GitSyncListViewSyncViewClosure1x3(outgoingModel, outgoing, incomingModel, incoming))
  }
}

@Composable
private fun ElnoviaContext.syncBranchWithUpstreamHeader(upstream: String, incomingCount: Long, outgoingCount: Long) {
  Row(Modifier.padding(horizontal = 12.dp),
      horizontalArrangement = Arrangement.SpaceBetween,
      verticalAlignment = Alignment.CenterVertically) {
    val buttonStyle = buttonStyle()
    // The minimum height equals the button height, so the counts row lines up with the button
    // beside it. weight(1f) gives the counts all leftover width.
    Row(
      Modifier.heightIn(min = buttonStyle.decorations.height).weight(1f),
      horizontalArrangement = Arrangement.spacedBy(4.dp),
      verticalAlignment = Alignment.CenterVertically,
      content = GitSyncListViewSyncBranchWithUpstreamHeaderClosure1x1(outgoingCount, incomingCount),
    )
    withModifier(Modifier.padding(start = 4.dp),
                 GitSyncListViewSyncBranchWithUpstreamHeaderClosure1x2(incomingCount, upstream, outgoingCount, buttonStyle))
  }
}

@Composable
private fun ElnoviaContext.syncBranchWithoutUpstreamHeader(pluginScope: PluginScope, repository: RepositoryEntity, commitCount: Long) {
  val buttonStyle = buttonStyle()
  // This is evaluated on each recomposition, and the result is passed into the box content as a
  // plain Boolean.
  val hasRemoteBranches = repository.remoteBranches().isNotEmpty()
  Column(Modifier.padding(horizontal = 12.dp)) {
    // For commitCount 3, this shows "Unsynced commits ↑3".
    UiText("Unsynced commits ↑$commitCount", style = TextStyleKeys.defaultSemiBold)
    Spacer(Modifier.height(8.dp))
    // The box width is held between 250 and 500 dp, whatever the panel width.
    Box(Modifier.widthIn(min = 250.dp, max = 500.dp).background(buttonStyle.colors.background, RoundedCornerShape(6.dp)),
        content = GitSyncListViewSyncBranchWithoutUpstreamHeaderClosure1x1(pluginScope, repository, hasRemoteBranches, commitCount))
  }
}

/**
 * Each read builds a new instance. The local set pairs the local tag colours with the push action.
 */
internal val localSyncListOptions: SyncListOptions
  get() = SyncListOptions(
    ThemeKeys.gitBranchTagLocalBackground,
    ThemeKeys.gitBranchTagLocalText,
    ThemeKeys.gitBranchTagLocalBorder,
    "Push",
    GitActionId.GitPush
  )

/**
 * This mirrors the local set, with the remote tag colours and the pull action.
 */
internal val remoteSyncListOptions: SyncListOptions
  get() = SyncListOptions(
    ThemeKeys.gitBranchTagRemoteBackground,
    ThemeKeys.gitBranchTagRemoteText,
    ThemeKeys.gitBranchTagRemoteBorder,
    "Pull",
    GitActionId.GitPull
  )

private val ElnoviaContext.localCommitViewOptions: CommitViewOptions
  @Composable
  get() = CommitViewOptions(
    color = theme[ThemeKeys.gitBranchTagLocalBorder],
    resettable = true
  )

private val ElnoviaContext.remoteCommitViewOptions: CommitViewOptions
  @Composable
  get() = CommitViewOptions(
    color = theme[ThemeKeys.gitBranchTagRemoteBorder],
    resettable = false
  )

@Composable
private fun ElnoviaContext.syncListModel(
  pluginScope: PluginScope,
  parent: LayoutEntity,
  list: GitCommitListEntity,
  counterPart: GitCommitListEntity?,
  commitViewOptions: CommitViewOptions,
) : CommitsModel {
  // restarts whenever the list, its repository or either branch tip changes
  LaunchedEffect(list, list.repository, list.branch.commit(), counterPart?.branch?.commit()) {
    // LaunchedEffect cancels the previous run and starts this block again whenever any key
    // changes, such as a new commit on either branch.
    withEntities(list, body = GitSyncListViewSyncListModelClosure1x1(list, counterPart))
  }

  // The model is returned at once and does not wait for the effect above to finish.
  return commitsModel(pluginScope, parent, list, commitViewOptions, fetch = GitSyncListViewSyncListModelClosure2)
}

@Composable
internal fun ElnoviaContext.SyncListView(model: CommitsModel, commitsCount: Long, opts: SyncListOptions, hasCounterpart: Boolean) {
  // The state is keyed by the list entity and a fixed name, so each list keeps its own expanded
  // flag.
  val expandListState: StateCell<Boolean> = durableState(model.list, "expand-commit-list", GitSyncListViewSyncListViewExpandListStateClosure)
  val cornerShape = RoundedCornerShape(4.dp)
  // An empty list never expands. With a stored true and 0 commits, only the header row is drawn.
  val expandList = read(expandListState) && model.commits.size > 0
  Column {
    Row(
      Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
      verticalAlignment = Alignment.CenterVertically,
      content = GitSyncListViewSyncListViewClosure1x1(expandList, model, expandListState, opts, cornerShape, hasCounterpart, commitsCount))
    if (expandList) {
      // The commit list is composed only while expanded. Collapsing it removes the list from the
      // composition.
      listView(model.commits, Modifier.padding(start = 2.dp), showDivider = true)
    }
  }
}
