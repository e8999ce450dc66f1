/*
 * Defines the Git abort action over the given repositories through SimpleAction.
 */
package fleet.git.frontend

import fleet.frontend.ui.triggers.GitActionId

private class AbortAction(repositories: Collection<RepositoryEntity>) : SimpleAction(
  "Abort",
  true,
  GitActionId.GitAbort,
  repositories,
  "abort",
  null,
)
