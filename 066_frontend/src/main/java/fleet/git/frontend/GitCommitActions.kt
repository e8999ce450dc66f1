/*
 * Builds the context-menu items for a single git commit: checkout, a new branch starting at it,
 * compare or diff views, and a group of three reset modes. Checkout and reset run inside
 * pluginScope.saga bound to the commit's repository, and each submits a GitCommand carrying a
 * fresh UID.random(). Checkout and the reset group are disabled while repository.locked is true.
 * Compare and diff items forward to overloads that take a repository, a title and a target id, and
 * those overloads may return null.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.takeIfExists
import fleet.compose.theme.components.MenuItem
import fleet.frontend.actions.windowEntity
import fleet.frontend.layout.showAlertDialog
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.util.UID
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType

/**
 * Checkout targets the commit's short form and passes null as the third Checkout argument; the
 * saga name repeats that short form.
 */
fun GitCommitEntity.checkoutAction(
  pluginScope : PluginScope,
) : MenuItem
= MenuItem.Action(
  text     = "Checkout $short",
  enabled  = !repository.locked,
  onAction = {
    pluginScope.saga(repository, name = "git checkout $short") {
      // A new UID per submission gives every click its own command identity, even when the same
      // checkout is chosen twice.
      repository.submit(GitCommand.Checkout(UID.random(), short, null))
    }
  }
)


/**
 * The short form serves as both fields of GitNewBranchStart, so the new branch starts at this
 * exact commit.
 */
fun GitCommitEntity.newBranchFromHereAction(
  pluginScope: PluginScope
) : MenuItem = newBranchFromHereAction(
  pluginScope = pluginScope,
  repository = repository,
  title = "Here",
  branchStart = GitNewBranchStart(short, short)
)

/**
 * Forwards only commit.repository, commit.short as the title and commit.id as the target.
 */
fun ElnoviaContext.compareWithCurrentBranchAction(
  actionContext: ActionContext,
  commit: GitCommitEntity,
) : MenuItem?
= compareWithCurrentBranchAction(
  repository = commit.repository,
  compareTitle = commit.short,
  compareTarget = commit.id
)

fun ElnoviaContext.showDiffWithWorkingTreeAction(
  actionContext : ActionContext,
  commit : GitCommitEntity,
) : MenuItem?
= showDiffWithWorkingTreeAction(
  repository = commit.repository,
  compareTitle = commit.short,
  compareTarget = commit.id
)

/**
 * The group's enabled state combines the caller's flag with the repository lock, and the items set
 * no flag of their own. Mixed and Keep submit at once, while Hard waits for a dialog.
 */
fun GitCommitEntity.resetActions(
  pluginScope: PluginScope,
  enabled: Boolean = true
) : MenuItem.Group = MenuItem.Group(
  name = "Reset Current Branch To Here",
  enabled = enabled && !repository.locked,
  items = listOf(
    MenuItem.Action(
      text = "Mixed — Keep All Changes",
      onAction = { resetActionsEnqueue(pluginScope, GitResetMode.MIXED, this) }
    ),
    MenuItem.Action(
      text = "Keep — Keep Only Uncommited Changes",
      onAction = { resetActionsEnqueue(pluginScope, GitResetMode.KEEP, this) }
    ),
    MenuItem.Action(
      text = "Hard — Discard All Changes",
      onAction = { actionContext ->
        val oid = presentable()
        pluginScope.saga(repository, this@resetActions, name = "git reset --hard $id") {
          // a hard reset discards changes, so it runs only after confirmation
          val modalResult = showAlertDialog(
            title = "Git Reset Hard",
            message = "Do you want to reset current branch to $oid?\nAll changes will be discarded.",
            window = actionContext.windowEntity,
            actions = arrayOf(
              AlertDialogAction.Confirm(name = "Discard All Changes", dangerous = true),
              AlertDialogAction.Cancel()
            )
          )
          // Cancel or any other result leaves the branch as it is.
          if (modalResult.type == AlertDialogActionType.Confirm) {
            repository.submit(GitCommand.Reset(UID.random(), GitResetMode.HARD, oid))
          }
        }
      }
    )
  )
)

/**
 * Mixed and Keep share this path, and their saga is bound to both the repository and the commit.
 */
private fun resetActionsEnqueue(pluginScope: PluginScope, mode: GitResetMode, commit: GitCommitEntity) {
  // The label goes through takeIfExists, so a commit that no longer exists shows as "null" in the
  // saga name.
  val oid = commit.takeIfExists()?.presentable()
  pluginScope.saga(commit.repository, commit, name = "git reset ${mode.cli} $oid") {
    commit.repository.submit(GitCommand.Reset(UID.random(), mode, commit.presentable()))
  }
}
