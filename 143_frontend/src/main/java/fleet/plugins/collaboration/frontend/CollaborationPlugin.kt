/*
 * Registers the collaboration plugin: loading installs following, shared layout workers, join
 * request notifications, statistics and the widget, then adds actions built from a closure over
 * this contribution scope.
 */
package fleet.plugins.collaboration.frontend

import fleet.frontend.actions.actions
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

public class CollaborationPlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = CollaborationPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    installFollowingFeatures()
    registerSharedLayoutWorkers()
    registerJoinRequestNotification()
    registerCollaborationStatistics()
    registerCollaborationWidget()

    actions(CollaborationPluginLoadClosure(this))
  }

  /**
   * The companion object is itself the plugin key that the key property returns.
   */
  public companion object: Plugin.Key<Unit>
}
