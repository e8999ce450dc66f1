package fleet.git.frontend

import fleet.frontend.ui.triggers.GitActionId

/**
 * Runs the "abort" command keyword on the given repositories.
 */
internal class AbortAction(repositories: Collection<RepositoryEntity>) : SimpleAction(
  actionTitle = "Abort",
  isVisuallyGrouped = true,
  actionId = GitActionId.GitAbort,
  repositories = repositories,
  commandKeyword = "abort",
  null,
)
