/*
 * Shows, inside a database change, an info notification warning that git status for a repository
 * may be slow. The result depends on needUpdateGit. When it is true, the text asks for a newer
 * Git, there is no primary button, and the only card action is an external documentation link.
 * When it is false, the text lists the prepared options string and offers a "Set for This Root"
 * button and a "Set globally" link. Both actions wrap closures over pluginScope, repository and
 * optionsToSet.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.ProtocolPath
import fleet.frontend.notifications.NotificationButtonSecondary
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.frontend.notifications.NotificationLinkExternal
import fleet.frontend.notifications.showNotification
import fleet.git.common.GitBinary
import fleet.kernel.plugins.PluginScope
import elnovia.impl.Runtime

/**
 * options is only rendered into the notification text, while optionsToSet is only handed to the
 * two action closures.
 */
internal class GitStatusNotifyStatusMayBeSlowClosure2x3(
  private val needUpdateGit: Boolean,
  private val pluginScope: PluginScope,
  private val repository: RepositoryEntity,
  private val optionsToSet: HashMap<String, String>,
  private val userHome: ProtocolPath?,
  private val git: GitBinary,
  private val options: StringBuilder,
) : (ChangeScope) -> NotificationEntity {
  override fun invoke(change: ChangeScope): NotificationEntity {
    return change.showNotification(
      category = getGitCategory(),
      title = "Git status may be slow",
      icon = NotificationIcon.info,
      text = buildString {
        append("Git status for repository at ")
        append(toStringPretty(repository.worktree.path, userHome))
        append(" may be slow.")
        appendLine()
        appendLine()
        if (needUpdateGit) {
          append("Update Git at ")
          // gitPath is a list, joined here with the default ", " separator.
          append(git.gitPath.joinToString())
          append(" to the latest version to be able to setup fsmonitor with untracked cache.")
        } else {
          append("Set the following options to speed it up:")
          appendLine()
          append(options.toString())
        }
      },
      interruptDelay = true,
      primary = if (needUpdateGit) null else NotificationButtonSecondary(
        "Set for This Root",
        // keyed by the captured values so the action is reused while they stay the same
        Runtime.closure(
          arrayOf<Any?>(pluginScope, repository, optionsToSet),
          GitStatusNotifyStatusMayBeSlowClosure2x3x2(pluginScope, repository, optionsToSet),
        )
      ),
      cardActions = if (needUpdateGit) listOf(
        NotificationLinkExternal(
          text = "See documentation",
          url = "https://git-scm.com/docs/git-fsmonitor--daemon")
      )
      else listOf(
        NotificationLinkDefault(
          "Set globally",
          Runtime.closure(
            arrayOf<Any?>(pluginScope, repository, optionsToSet),
            GitStatusNotifyStatusMayBeSlowClosure2x3x3(pluginScope, repository, optionsToSet),
          )
        ))
    )
  }
}
