/*
 * Renders the git sync panel of a changes tab. It shows a header with ahead/behind counts, or a
 * box for a branch without an upstream, then a repository row when more than one repository
 * exists. Below that come collapsible commit lists: one for outgoing commits and, when an incoming
 * list is given, one for incoming. syncView builds a CommitsModel for each list through
 * syncListModel and passes it to SyncListView with the local (Push) or remote (Pull) options. Each
 * list's expanded flag is kept in durable state keyed by the model's list.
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

import fleet.compose.theme.theme
import fleet.compose.theme.testData
import fleet.compose.theme.components.buttonStyle
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.navigation.viewEntity
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.triggers.GitActionId
import fleet.kernel.withEntities
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.ui.withModifier
import elnovia.ui.components.list.listView
import elnovia.ui.core.getFocusNode

/**
 * The !! throws when the referenced branch entity no longer exists, so every caller relies on the
 * list's branch still being present.
 */
internal fun GitCommitListEntity.getBranch(): GitBranchEntity =
    ref.takeIfExists()!!

@Composable
internal fun ElnoviaContext.syncView(
    pluginScope: PluginScope,
    tab: GitChangesTabEntity,
    syncLists: GitSyncListsEntity,
    outgoing: GitCommitListEntity,
    incoming: GitCommitListEntity?,
) {
    // upstreamName may be null, and together with incoming it decides which header is drawn below.
    val upstreamName = outgoing.getBranch().upstreamName
    val localOptions = getLocalCommitViewOptions()
    // Each side is given the other list as its counterpart, so the outgoing effect also restarts
    // when the incoming branch head moves.
    val outgoingModel = syncListModel(pluginScope, tab.viewEntity(), outgoing, incoming, localOptions)
    val incomingModel = incoming?.let { syncListModel(pluginScope, tab.viewEntity(), it, outgoing, getRemoteCommitViewOptions()) }

    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        propagateMinConstraints = true,
    ) {
        // Both an incoming list and an upstream name are required. If incoming exists but
        // upstreamName is null, the no-upstream header is shown with only the outgoing count.
        if (incoming != null && upstreamName != null) {
            // Argument order is behind then ahead: incoming.size counts commits behind and
            // outgoing.size counts commits ahead.
            syncBranchWithUpstreamHeader(upstreamName, incoming.size, outgoing.size)
        } else {
            syncBranchWithoutUpstreamHeader(pluginScope, outgoing.repository, outgoing.size)
        }

        Spacer(Modifier.height(8.dp))

        if (repositories().size > 1) {
            Row(modifier = Modifier.padding(horizontal = 12.dp)) {
                syncViewRepositoriesRow(pluginScope, syncLists, tab)
            }
            Spacer(Modifier.height(8.dp))
        }

        // The incoming ref tag is added only when incoming is non-null, because getBranch would
        // otherwise be called on a missing list.
        withModifier(
            modifier = Modifier.focusGroup().fillMaxWidth()
                .testData(GitChangesTestKeys.syncViewFocus, getFocusNode())
                .testData(GitChangesTestKeys.syncViewOutgoingListRef, outgoing.getBranch())
                .let {
                    if (incoming != null) {
                        it.testData(GitChangesTestKeys.syncViewIncommingListRef, incoming.getBranch())
                    } else {
                        it
                    }
                }
        ) {
            // The outgoing list has a counterpart only when an incoming list exists. The incoming
            // list below is always drawn with hasCounterpart = false.
            SyncListView(outgoingModel, outgoing.size, getLocalSyncListOptions(), incoming != null)
            // incomingModel is non-null exactly when incoming is, but checking incoming as well
            // lets incoming.size compile without a null assertion.
            if (incomingModel != null && incoming != null) {
                SyncListView(incomingModel, incoming.size, getRemoteSyncListOptions(), hasCounterpart = false)
            }
        }
    }
}

/**
 * Counts sit on the left in a weighted row that takes the free width, and the labels are pushed to
 * the right by SpaceBetween.
 */
@Composable
private fun ElnoviaContext.syncBranchWithUpstreamHeader(
    upstreamName: String,
    commitsBehind: Long,
    commitsAhead: Long,
) {
    Row(
        modifier = Modifier.padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val buttonStyle = buttonStyle()
        // The minimum height equals the button height, so the counts row lines up with the
        // button-styled labels beside it.
        Row(
            modifier = Modifier.heightIn(min = buttonStyle.decorations.height).weight(1f),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // This call takes ahead before behind, the reverse of this function's own parameter
            // order.
            upstreamHeaderCounts(commitsAhead, commitsBehind)
        }
        withModifier(modifier = Modifier.padding(start = 4.dp)) {
            upstreamHeaderLabels(commitsAhead, upstreamName, commitsBehind, buttonStyle)
        }
    }
}

@Composable
private fun ElnoviaContext.syncBranchWithoutUpstreamHeader(
    pluginScope: PluginScope,
    repository: RepositoryEntity,
    size: Long,
) {
    val buttonStyle = buttonStyle()
    // True when the repository has at least one remote branch; withoutUpstreamBox receives it
    // along with the commit count.
    val hasRemotes = remoteBranches(repository).isNotEmpty()
    Column(
        modifier = Modifier.padding(horizontal = 12.dp),
    ) {
        UiText("Unsynced commits ↑$size", style = TextStyleKeys.defaultSemiBold)
        Spacer(Modifier.height(8.dp))
        // The box width is clamped between 250dp and 500dp and uses the button background colour
        // with rounded corners.
        Box(
            modifier = Modifier
                .widthIn(min = 250.dp, max = 500.dp)
                .background(buttonStyle.colors.background, RoundedCornerShape(6.dp))
        ) {
            withoutUpstreamBox(pluginScope, repository, hasRemotes, size)
        }
    }
}

// local sync list options

private fun getLocalSyncListOptions(): SyncListOptions =
    SyncListOptions(
        backgroundColorKey = ThemeKeys.gitBranchTagLocalBackground,
        textColorKey = ThemeKeys.gitBranchTagLocalText,
        borderColorKey = ThemeKeys.gitBranchTagLocalBorder,
        buttonLabel = "Push",
        buttonActionId = GitActionId.GitPush,
    )

/**
 * This is composable because it reads a resolved theme colour. The sync list options hold only
 * theme keys and need no composition.
 */
@Composable
private fun ElnoviaContext.getLocalCommitViewOptions(): CommitViewOptions =
    CommitViewOptions(
        borderColor = theme[ThemeKeys.gitBranchTagLocalBorder],
        isLocalBranch = true,
        searchQuery = null,
    )

// remote sync list options

private fun getRemoteSyncListOptions(): SyncListOptions =
    SyncListOptions(
        backgroundColorKey = ThemeKeys.gitBranchTagRemoteBackground,
        textColorKey = ThemeKeys.gitBranchTagRemoteText,
        borderColorKey = ThemeKeys.gitBranchTagRemoteBorder,
        buttonLabel = "Pull",
        buttonActionId = GitActionId.GitPull,
    )

/**
 * Mirrors the local commit options but resolves the remote border colour and marks the branch as
 * not local.
 */
@Composable
private fun ElnoviaContext.getRemoteCommitViewOptions(): CommitViewOptions =
    CommitViewOptions(
        borderColor = theme[ThemeKeys.gitBranchTagRemoteBorder],
        isLocalBranch = false,
        searchQuery = null,
    )

// sync list view

@Composable
private fun ElnoviaContext.syncListModel(
    pluginScope: PluginScope,
    parentEntity: LayoutEntity,
    list: GitCommitListEntity,
    counterPart: GitCommitListEntity?,
    commitViewOptions: CommitViewOptions,
): CommitsModel {
    // Restarts whenever the list, its repository or either branch head changes.
    LaunchedEffect(list, list.repository, list.getBranch().commit(), counterPart?.getBranch()?.commit()) {
        // The body runs inside the effect's coroutine, so a key change cancels the current run
        // before syncListModelEntities starts again.
        withEntities(list) {
            syncListModelEntities(list, counterPart)
        }
    }
    // The model is built on every recomposition from the same list, and commit selection is
    // handled by syncListModelDefault.
    return commitsModel(
        pluginScope = pluginScope,
        parentEntity = parentEntity,
        commitListEntity = list,
        commitViewOptions = commitViewOptions,
        onCommitSelect = syncListModelDefault
    )
}

@Composable
private fun ElnoviaContext.SyncListView(
    model: CommitsModel,
    commitsCount: Long,
    opts: SyncListOptions,
    hasCounterpart: Boolean,
) {
    // The expanded flag is stored per list under one fixed key and starts collapsed, so it
    // survives recomposition.
    val expandListDbState = durableState(model.list, "expand-commit-list") { false }
    // An empty list is never shown expanded: if the stored flag is true but model.commits is
    // empty, expandList is false while the stored flag stays true.
    val expandList = read(expandListDbState) && model.commits.size > 0
    val shape = RoundedCornerShape(4.dp)
    Column {
        Row(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            syncListViewRow(expandList, model, expandListDbState, opts, shape, hasCounterpart, commitsCount)
        }
        // The commit rows are drawn only when expanded, and shrinkToFit sizes the list to its
        // items.
        if (expandList) {
            listView(
                items = model.commits,
                modifier = Modifier.padding(start = 2.dp),
                shrinkToFit = true,
            )
        }
    }
}
