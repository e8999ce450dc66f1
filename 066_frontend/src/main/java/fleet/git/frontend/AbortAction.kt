/*
 * Defines the Git abort action, which is exposed to the command line as abort.
 */
package fleet.git.frontend

import fleet.frontend.ui.triggers.GitActionId

internal class AbortAction(repositories: Collection<RepositoryEntity>) : SimpleAction(
  name = "Abort",
  enabled = true,
  action = GitActionId.GitAbort,
  repositories = repositories,
  cliName = "abort",
)
