/*
 * Builds, inside a change scope, the notification shown after a sync's update succeeds.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationEntity
import fleet.git.common.GitOutput
import java.util.concurrent.atomic.AtomicReference

internal class GitQueueExecuteGitCommandsClosure8x1x3(val hashBefore: String?, val hashAfter: AtomicReference<String?>, val executor: RepositoryCommandsExecutor, val result: AtomicReference<GitOutput?>) : (ChangeScope) -> NotificationEntity {
  override fun invoke(changeScope: ChangeScope): NotificationEntity {
    // The atomic references are read when this runs, so values that the update sets after
    // construction are used; only the first post-update action, if there is one, becomes the
    // button.
    val notificationButton = getGitPostUpdateActions(hashBefore, hashAfter.get(), executor.repository)?.firstOrNull()
    return changeScope.createGitNotification("Updated successfully", result.get(), notificationButton)
  }
}
