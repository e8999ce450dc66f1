/*
 * Shows one notification per CrossFileChangeEntity under a shared cross-file category. For each
 * entity, the worker runs a change block that reuses the category's notification whose payload is
 * the entity's eid, or else creates one carrying that eid. The notification is then tied to its
 * entity through cascadeDelete. The primary button exists only for finished changes and opens a
 * diff tab for the change's global undo log.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities

import fleet.frontend.actions.getWindowEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.frontend.notifications.NotificationButtonSecondary
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.notificationCategory
import fleet.frontend.notifications.showNotification
import fleet.frontend.undo.CrossFileChangeEntity
import fleet.frontend.user.currentUser
import fleet.kernel.cascadeDelete
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.saga

private val CrossFileChangeCategory = NotificationCategory(
  NotificationCategoryId("cross-file"),
  "Cross-File Changes"
)

fun ContributionScope.startCrossFileChangeNotificationWorker(pluginScope: PluginScope) {
  // The category must be registered before the worker can post notifications under it.
  notificationCategory(CrossFileChangeCategory)
  worker("cross file notifications") {
    launchOnEachEntity(CrossFileChangeEntity) { infoEntity ->
      change {
        val notification =
          createOrUpdateCrossFileChangeNotification(pluginScope, infoEntity)

        cascadeDelete(notification, infoEntity)
      }
    }
  }
}

private fun ChangeScope.createOrUpdateCrossFileChangeNotification(pluginScope: PluginScope, infoEntity: CrossFileChangeEntity): NotificationEntity {
        // Matches on the payload written at creation, so each entity maps to at most one
        // notification found here.
        val existingNotification = entities(NotificationEntity.categoryAttr, CrossFileChangeCategory.id).firstOrNull {
          it.payload ==  infoEntity.eid
        }
        return if (existingNotification != null) {
          // On reuse, only the primary action is refreshed; the title and description keep the
          // text from creation.
          existingNotification.primaryAction = setNotificationButton(infoEntity, pluginScope)
          existingNotification
        } else {
          showNotification(
            category = CrossFileChangeCategory,
            title = infoEntity.caption,
            icon = NotificationIcon.info,
            description = buildString {
              append(infoEntity.message)
              // For message "M" and problems ["a", "b"], the description becomes
              // "M\nProblems:\na\nb"; with no problems it is just "M".
              if (infoEntity.problems.isNotEmpty()) {
                append("\n")
                append("Problems:")
                infoEntity.problems.forEachIndexed { index, problem ->
                  append("\n")
                  append(problem)
                }
              }
            },
            primaryAction = setNotificationButton(infoEntity, pluginScope),
            payload = infoEntity.eid
          )
        }
      }

private fun setNotificationButton(
  infoEntity: CrossFileChangeEntity,
  pluginScope: PluginScope,
) = if (infoEntity.finished)
  NotificationButtonSecondary(
    "Show Diff",
    action = {
      pluginScope.saga(infoEntity) {
        // The tab location combines the full caption, the current user's uid and the undo log
        // reference.
        val location = CrossFileChangeTabLocation(
          infoEntity.fullCaption,
          deprecatedUid(currentUser()),
          infoEntity.globalUndoLogRef
        )
        // Opens the tab in the window of the context that triggered the button.
        navigate(CrossFileChangeTabTypeId, location, ShowOpts(windowEntity = this@NotificationButtonSecondary.actionContext.getWindowEntity()))
      }
    }
  )
else null
