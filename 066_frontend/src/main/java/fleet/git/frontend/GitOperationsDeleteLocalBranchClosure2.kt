/*
 * Turns the result of a branch-deletion git command into a notification: a success notice carrying
 * the given button, or an error notice carrying the output.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.git.common.GitOutput
import fleet.git.protocol.VcsBranch

internal class GitOperationsDeleteLocalBranchClosure2(private val output: GitOutput?,
                                                      private val branch: VcsBranch,
                                                      private val button: NotificationLinkDefault) : (ChangeScope) -> NotificationEntity {
  override fun invoke(ChangeScope: ChangeScope): NotificationEntity {
    // If output is null, the safe call yields null, which is not 0, so the error path is taken; an
    // exit code of 1 also falls through to the error.
    if (output?.exitCode == 0) return createGitNotification(ChangeScope, "Deleted branch '${presentable(branch)}'", action = button)
    return createGitErrorNotification(ChangeScope, "Failed to delete branch ${presentable(branch)}", output)
  }
}
