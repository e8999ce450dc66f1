/*
 * Turns the output of a repository init command into an error or success notification.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationEntity
import fleet.git.common.GitOutput

internal class GitOperationsInitClosure2x1(private val initOutput: GitOutput) : (ChangeScope) -> NotificationEntity {
  override fun invoke(ChangeScope: ChangeScope): NotificationEntity {
    val exitCode = initOutput.exitCode

    // Any nonzero exit code, including negative ones, produces an error notification that carries
    // the full output.
    if (exitCode != 0) {
      return createGitErrorNotification(ChangeScope, "Failed to initialize git repository",
                                        initOutput)
    }

    return createGitNotification(ChangeScope, "Initialized git repository")
  }
}
