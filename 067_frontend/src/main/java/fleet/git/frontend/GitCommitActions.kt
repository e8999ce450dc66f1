/*
 * Builds the context-menu items for a commit: checkout, new branch from here, compare, diff with
 * the working tree, and a reset group. Checkout and reset run as sagas on the commit's repository,
 * and they are disabled while repository.locked is true. The Mixed and Keep resets submit a
 * GitCommand.Reset directly. Hard reset goes through hardResetSaga, which also gets the click
 * context.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.takeIfExists

import fleet.compose.theme.components.MenuItem
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.util.UID

fun GitCommitEntity.checkoutAction(pluginScope: PluginScope): MenuItem =
  MenuItem.Action(
    title = "Checkout $short",
    enabled = !repository.locked,
    onClick = { _ ->
      pluginScope.saga(repository, name = "git checkout $short") {
        checkoutSaga(this@checkoutAction).bind()
      }
    }
  )

/**
 * The short hash is both the start point and the pull value of the new branch.
 */
fun GitCommitEntity.newBranchFromHereAction(pluginScope: PluginScope): MenuItem =
  pluginScope.newBranchFromHereAction(
    repository = repository,
    at = "Here",
    name = GitNewBranchStart(start = short, pull = short),
  )

/**
 * Returns null when the shared helper offers no item.
 */
fun GitCommitEntity.compareWithCurrentBranchAction(): MenuItem? =
  compareWithCurrentBranchAction(repository, short, id)

fun GitCommitEntity.showDiffWithWorkingTreeAction(pluginScope: PluginScope): MenuItem =
  showDiffWithWorkingTreeAction(repository, short, id)

fun GitCommitEntity.resetActions(pluginScope: PluginScope, enabled: Boolean = true): MenuItem.Group {
  // Shared by Mixed and Keep; the commit is passed in rather than read from the receiver.
  fun enqueue(
    mode: GitResetMode,
    commit: GitCommitEntity,
  ) {
    // takeIfExists keeps the saga name from touching a deleted commit, which would then show
    // "null".
    val commitPresentable =
      commit.takeIfExists()?.presentable()
    pluginScope.saga(commit.repository, commit, name = "git reset ${mode.cli} $commitPresentable") {
      commit.repository.submit(
        GitCommand.Reset(
          id = UID.random(),
          parameters = mode,
          target = commit.presentable(),
        ),
      )
    }
  }

  // enabled lets the caller turn off the whole group, but a locked repository always turns it off.
  return MenuItem.Group(
    title = "Reset Current Branch To Here",
    enabled = enabled && !repository.locked,
    children = listOf(
      MenuItem.Action(
        title = "Mixed — Keep All Changes",
        onClick = { _ ->
          enqueue(GitResetMode.Mixed, this)
        },
      ),
      MenuItem.Action(
        title = "Keep — Keep Only Uncommited Changes",
        onClick = { _ ->
          enqueue(GitResetMode.Keep, this)
        },
      ),
      MenuItem.Action(
        title = "Hard — Discard All Changes",
        onClick = { context ->
          val commitPresentable = presentable()
          pluginScope.saga(repository, this, name = "git reset --hard $id") {
            hardResetSaga(commitPresentable, context, this@resetActions).bind()
          }
        },
      ),
    ),
  )
}
