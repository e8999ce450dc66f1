package fleet.ai.frontend.actions

import fleet.frontend.notifications.createErrorNotification
import fleet.kernel.changeAsync
import fleet.kernel.plugins.PluginScope

/** Shows [message] as an error notification, made in a change of [pluginScope]. */
fun notifyError(pluginScope: PluginScope, message: String) {
  pluginScope.changeAsync {
    createErrorNotification(message)
  }
}
