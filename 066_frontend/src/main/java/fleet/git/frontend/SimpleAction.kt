/*
 * Turns one Git flag into a commit-view action. The context action is hidden unless enabled, and
 * its callback launches doAction on the action's coroutine scope. The button handler dispatches
 * the same action id. doAction runs `git <operation> --<cliName>` in each repository's worktree.
 */
package fleet.git.frontend

import fleet.frontend.ui.triggers.GitActionId
import fleet.kernel.plugins.PluginScope
import fleet.kernel.withEntities
import kotlinx.coroutines.launch
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.buildAction
import elnovia.model.performAction

sealed class SimpleAction(override val name: String,
                          override val enabled: Boolean,
                          private val action: GitActionId,
                          private val repositories: Collection<RepositoryEntity>,
                          private val cliName: String) : CommitViewAction {
  override fun toContextAction(pluginScope: PluginScope): Action {
    // The title adds the operation: with name "Skip" and one operation whose cli is rebase, it
    // reads "Skip rebase"; with two operations, it reads "Skip 2 in progress operations".
    return buildAction(action.id, "$name ${actionNameSuffix(repositories)}") {
      dynamic {
        hidden = !enabled
        callback {
          coroutineScope.launch {
            doAction()
          }
        }
      }
    }
  }

  override fun buttonHandler(actionContext: ActionContext) {
    actionContext.performAction(action.id)
  }

  internal suspend fun doAction() {
    withEntities(*repositories.toTypedArray()) {
      // Repositories with no in-progress operation are passed over. A nonzero git exit is thrown
      // inside withGitOrNotification, labelled with operationName.
      repositories.forEach { repository ->
        repository.inProgressOperation?.let { operation ->
          val operationName = "$cliName ${operation.cli}"
          withGitOrNotification(repository, operationName) { git ->
            git.exec(operation.cli, listOf("--$cliName"), repository.worktree).throwIfNonZero()
          }
        }
      }
    }
  }

  /**
   * Zero operations also take the count form: "0 in progress operations".
   */
  private fun actionNameSuffix(repositories: Collection<RepositoryEntity>): String =
    repositories.mapNotNull { it.inProgressOperation }.let { ops ->
      if (ops.size == 1) ops.first().cli else "${ops.size} in progress operations"
    }
}
