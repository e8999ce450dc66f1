/*
 * Splits the single-repository files pair into separate Git context keys.
 */
package fleet.git.frontend

import elnovia.model.ActionContext

internal object GitActionsRegisterGitActionsClosure21 : (ActionContext) -> ActionContext {
  override fun invoke(context: ActionContext): ActionContext {
    // The `!!` throws if the context lacks singleRepositoryFiles, so that key must be present
    // first.
    val (repository, files) = context.get(GitActionsDataKeys.singleRepositoryFiles)!!
    return context.put(GitDataKeys.repositoryEntityKey, repository)
      .put(GitDataKeys.filesToCompare, files)
  }
}
