/*
 * Unpacks the repository and its files into the Git comparison keys.
 */
package fleet.git.frontend

import elnovia.model.ActionContext

internal object GitActionsRegisterGitActionsClosure22 : (ActionContext) -> ActionContext {
  override fun invoke(context: ActionContext): ActionContext {
    // The pair is destructured as (repository, files); a missing key throws via `!!`.
    val (repository, files) = context.get(GitActionsDataKeys.singleRepositoryFiles)!!
    return context.put(GitDataKeys.repositoryEntityKey, repository)
      .put(GitDataKeys.filesToCompare, files)
  }
}
