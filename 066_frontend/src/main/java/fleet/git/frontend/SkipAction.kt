/*
 * Always-enabled action that runs each in-progress operation with --skip.
 */
package fleet.git.frontend

import fleet.frontend.ui.triggers.GitActionId

class SkipAction(repositories: Collection<RepositoryEntity>) : SimpleAction("Skip", true, GitActionId.GitSkip, repositories, "skip")
