/*
 * Copies the single repository and its files into the repository and files-to-compare keys of the
 * action context.
 */
package fleet.git.frontend

import elnovia.model.ActionContext

internal object GitActionsRegisterGitActionsClosure20 : (ActionContext) -> ActionContext {
  override fun invoke(context: ActionContext): ActionContext {
    // The !! throws if singleRepositoryFiles is missing from the context.
    val (repo, files) = context[GitActionsDataKeys.singleRepositoryFiles]!!
    return context
      .put(GitDataKeys.repositoryEntityKey, repo)
      .put(GitDataKeys.filesToCompare, files)
  }
}
