/*
 * Builds an error notification reporting a run configuration file that failed to parse, as a
 * function that must be invoked with a database change scope. The notification shows the
 * exception's message, and its primary "Edit Configurations" button carries an action built from
 * the same plugin scope and run configuration entity.
 */
package fleet.frontend.run.impl.config

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.frontend.notifications.NotificationButtonPrimary
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.errorsCategory
import fleet.frontend.notifications.showNotification
import fleet.frontend.notifications.NotificationIcon
import fleet.kernel.plugins.PluginScope
import elnovia.impl.Runtime

internal class RunConfigFileParsingShowNotificationClosure2(
  private val thisShowNotification: ParsingException,
  private val pluginScope: PluginScope,
  private val runConfigEntity: DocumentBasedRunConfigEntity,
) : (ChangeScope) -> NotificationEntity {
  override fun invoke(change: ChangeScope): NotificationEntity {
    // Returns the entity that showNotification creates; a null exception message becomes empty
    // text.
    return change.showNotification(
      category = errorsCategory,
      title = "Invalid configuration",
      icon = NotificationIcon.error,
      text = thisShowNotification.message ?: "",
      button = NotificationButtonPrimary(
        "Edit Configurations",
        Runtime.closure(
          arrayOf<Any?>(pluginScope, runConfigEntity),
          RunConfigFileParsingShowNotificationClosure2x1(pluginScope, runConfigEntity)
        )
      )
    )
  }
}
