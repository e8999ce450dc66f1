package fleet.git.frontend

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.diff.frontend.DeltasViewFocus
import fleet.diff.frontend.SplitPartScrollState
import elnovia.remember
import elnovia.state
import elnovia.ui.components.editor.InterlineHostKey
import elnovia.ui.components.editor.createInterlineHostId
import elnovia.ui.core.ScrollState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import fleet.compose.theme.components.MenuItem
import fleet.diff.common.ThreeSideDiffSide
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * The accept button over one side of a conflict, [baseButtonColumnOffset] pixels down so that it
 * stays in sight while the editor scrolls: it accepts the whole [diffSide] (and marks the file
 * resolved), or merges only its changes that do not conflict and then gives the result editor the
 * focus.
 */
@Composable
internal fun BoxScope.AcceptButtons(
  pluginScope: PluginScope,
  conflictDiff: GitConflictDiffEntity,
  buttonModifier: Modifier,
  baseButtonColumnOffset: Int,
  sideLabel: String,
  diffSide: ThreeSideDiffSide,
  resultFocusState: StateCell<ResultEditorFocus>,
) {
  val actions = listOf(
    MenuItem.Action("Accept All Changes", callback = {
      pluginScope.saga(body = GitConflictViewAcceptButtonsActionsClosure1x1x1(pluginScope, conflictDiff, diffSide))
    }),
    MenuItem.Action("Accept Non-Conflicting Changes", callback = {
      pluginScope.saga(body = GitConflictViewAcceptButtonsActionsClosure1x2x1(pluginScope, conflictDiff, diffSide, resultFocusState))
    }),
  )
  val modifier = buttonModifier.offset { IntOffset(0, baseButtonColumnOffset) }
  // The scopes that the view-context layouts give their content are view contexts too.
  GitConflictViewAcceptButtonsClosure1x1(modifier, sideLabel, actions)((this as? ElnoviaContext) ?: ElnoviaContext.Root)
}

/** [AcceptButtons] in the box [scope], under the names the left side calls it with. */
@Composable
internal fun AcceptButtons(
  vararg noClash: Unit,
  scope: BoxScope,
  pluginScope: PluginScope,
  conflictDiff: GitConflictDiffEntity,
  diffSide: ThreeSideDiffSide,
  buttonModifier: Modifier,
  baseButtonColumnOffset: Int,
  sideLabel: String,
  resultFocusState: StateCell<ResultEditorFocus>,
) = scope.AcceptButtons(pluginScope, conflictDiff, buttonModifier, baseButtonColumnOffset, sideLabel, diffSide, resultFocusState)

/**
 * The name of our side of a conflict in [repository]: the branch checked out, or, while a rebase
 * replays commits onto another one, the commit it replays onto.
 */
internal fun ourSideLabel(repository: RepositoryEntity): String =
  when (val operation = repository.inProgressOperation) {
    is InProgressOperation.Rebase -> operation.ontoCommit.short
    else -> repository.head.presentable()
  }

/**
 * The name of their side of a conflict in [repository]: the commit cherry-picked, reverted or
 * merged, or, while rebasing, the branch being rebased (its commit when the branch is unknown).
 */
internal fun theirsSideLabel(repository: RepositoryEntity): String =
  when (val operation = repository.inProgressOperation) {
    is InProgressOperation.Rebase -> operation.headRef?.let { presentableBranchName(it) } ?: operation.commit.short
    null -> "Theirs"
    else -> operation.commit.short
  }

/**
 * The popup that offers to mark the conflicted file resolved once nothing is left to merge, at the
 * top of the conflict view under the plaque of the file ([deltaPlaqueHeight] high).
 */
@Composable
internal fun BoxScope.MarkAsResolvedPopup(
  pluginScope: PluginScope,
  popup: GitConflictMarkResolvedPopup,
  conflictDiff: GitConflictDiffEntity,
  deltaPlaqueHeight: Dp,
) {
  Box(
    Modifier.align(Alignment.TopCenter).padding(top = deltaPlaqueHeight),
    content = GitConflictViewMarkAsResolvedPopupClosure1x1(conflictDiff, pluginScope, popup),
  )
}

/**
 * The conflict of the file at [path] in the diff tab: its three-way view once the conflict diff is
 * loaded (it is loaded the first time the file is shown), a progress bar until then.
 */
@Composable
internal fun ElnoviaContext.renderConflict(
  pluginScope: PluginScope,
  path: FileAddress,
  focusElement: StateCell<DeltasViewFocus?>?,
  deltaPlaqueHeight: Dp,
) {
  val conflict = path.conflict
  val conflictDiff = conflict?.let { entity(GitConflictDiffEntity.conflictAttr, it) }
  if (conflict != null && conflictDiff == null) {
    LaunchedEffect(conflict) { createConflictDiffEntity(pluginScope, conflict) }
  }
  if (conflictDiff == null) {
    GitConflictViewRenderConflictClosure3(this)
  }
  else {
    gitConflictView(pluginScope, conflictDiff, focusElement, deltaPlaqueHeight)
  }
}

/** The room left over the editors of a conflict for the accept buttons drawn over them. */
private val conflictButtonsHeight = 32.dp

private val conflictSidePadding = 16.dp

/**
 * The three-way view of a conflict: ours on the left, the result in the middle, theirs on the
 * right, scrolling together; an accept button over each side stays in sight while the view scrolls
 * by (its top [deltaPlaqueHeight] under the file's plaque), and the popup to mark the file resolved
 * shows over it when all is merged.
 */
@Composable
internal fun ElnoviaContext.gitConflictView(
  pluginScope: PluginScope,
  conflictDiff: GitConflictDiffEntity,
  focusedElement: StateCell<DeltasViewFocus?>?,
  deltaPlaqueHeight: Dp,
) {
  val (left, middle, right) = makeConflictPatchEntry(pluginScope, conflictDiff)
  val leftScroll = state { ScrollState.empty() }
  val middleScroll = state { ScrollState.empty() }
  val rightScroll = state { ScrollState.empty() }
  // Every pane scrolls the other two along.
  val hscrolls = remember(leftScroll, middleScroll, rightScroll) {
    val scrolls = Triple(SplitPartScrollState(leftScroll), SplitPartScrollState(middleScroll), SplitPartScrollState(rightScroll))
    scrolls.first.addFollowers(scrolls.second, scrolls.third)
    scrolls.second.addFollowers(scrolls.first, scrolls.third)
    scrolls.third.addFollowers(scrolls.first, scrolls.second)
    scrolls
  }
  val focused = focusedElement ?: state<DeltasViewFocus?> { null }
  val interlineHostKey = InterlineHostKey(createInterlineHostId())
  val leftMiddleSplitState = state(GitConflictViewGitConflictViewLeftMiddleSplitStateClosure)
  val middleRightSplitState = state(GitConflictViewGitConflictViewMiddleRightSplitStateClosure)
  val resultFocusState = state(GitConflictViewGitConflictViewResultFocusStateClosure)
  val stickyButtonsOffset = with(LocalDensity.current) { deltaPlaqueHeight.coerceAtLeast(0.dp).roundToPx() }
  Box(
    Modifier.fillMaxWidth(),
    content = GitConflictViewGitConflictViewClosure(interlineHostKey, leftMiddleSplitState, conflictButtonsHeight + (if (deltaPlaqueHeight != Dp.Unspecified) deltaPlaqueHeight else 0.dp), left, hscrolls,
                                                    focused, conflictSidePadding, pluginScope, conflictDiff,
                                                    Modifier.padding(horizontal = conflictSidePadding), stickyButtonsOffset,
                                                    resultFocusState, middleRightSplitState, middle, right, deltaPlaqueHeight),
  )
}
