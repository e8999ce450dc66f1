/*
 * A notification handler that ignores its HandlerScope and notification arguments. It starts a
 * saga in the captured plugin scope, keyed to the captured run config. That saga opens the
 * location of the config group's run document in the last focused window.
 */
package fleet.frontend.run.impl.config

import fleet.common.document.location
import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.frontend.notifications.NotificationEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ui.events.HandlerScope

class RunConfigFileParsingShowNotificationClosure2x1(private val pluginScope: PluginScope, private val runConfigEntity: DocumentBasedRunConfigEntity) : (HandlerScope, NotificationEntity) -> Unit {
  override fun invoke(handlerScope: HandlerScope, notification: NotificationEntity) {
    pluginScope.saga(runConfigEntity) {
      navigate(runConfigEntity.groupEntity.runDocument.document.location(), ShowOpts(window = lastFocusedWindow()))
    }
  }
}
