/*
 * Defines a plugin whose load contributes nothing.
 */
package fleet.plugins.teamcity.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class TeamcityWorkspacePlugin : Plugin<Unit> {
    /**
     * The companion object is the key, so every instance reports the same singleton key.
     */
    companion object : Plugin.Key<Unit>

    override val key: Plugin.Key<Unit>
        get() = TeamcityWorkspacePlugin

    override fun ContributionScope.load(pluginScope: PluginScope) {
    }
}
