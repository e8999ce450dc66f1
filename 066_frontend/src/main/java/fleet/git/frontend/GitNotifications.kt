package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationButton
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLink
import fleet.frontend.notifications.showNotification
import fleet.git.common.GitOutput

internal fun getGitCategory(): NotificationCategory = gitCategory

/** A success notice for a git command; git's output, when given, is its text. */
fun ChangeScope.createGitNotification(
  message: String,
  output: GitOutput? = null,
  successAction: NotificationButton? = null,
): NotificationEntity =
  showNotification(gitCategory, message, NotificationIcon.success, output?.combinedOutput()?.trim()?.ifEmpty { null },
                   primaryAction = successAction)

fun createGitNotification(changeScope: ChangeScope, message: String, output: GitOutput? = null, action: NotificationLink? = null): NotificationEntity =
  changeScope.showNotification(gitCategory, message, NotificationIcon.success, output?.combinedOutput()?.trim()?.ifEmpty { null },
                               secondaryActions = action?.let { listOf(it) })

/** A failure notice for a git command; it stays until closed when the user must see it. */
fun ChangeScope.createGitErrorNotification(
  message: String,
  output: GitOutput? = null,
  isUserVisibleError: Boolean = true,
): NotificationEntity =
  showNotification(gitCategory, message, NotificationIcon.error, output?.combinedOutput()?.trim()?.ifEmpty { null },
                   isSticky = isUserVisibleError)

/** A failure notice whose text is an error message rather than git's output. */
fun ChangeScope.createGitErrorNotification(message: String, error: String): NotificationEntity =
  showNotification(gitCategory, message, NotificationIcon.error, error, isSticky = true)

fun createGitErrorNotification(changeScope: ChangeScope, message: String, output: GitOutput? = null): NotificationEntity =
  changeScope.createGitErrorNotification(message, output)
