/*
 * Loading this plugin registers Grazie settings and then a "Grazie" group of frontend services. It
 * then registers the spellchecker worker and settings, followed by a "Spellchecker" service group.
 * Each group binds a project-roots hook to ProjectRootsHookApi and a daemon to DaemonApi through
 * their remote API descriptors.
 */
package fleet.plugins.grazie.frontend

import fleet.api.ProjectRootsHookApi
import fleet.common.topology.register
import fleet.frontend.topology.frontendServices
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.plugins.grazie.frontend.spellchecker.SpellcheckerDaemon
import fleet.plugins.grazie.frontend.spellchecker.SpellcheckerProjectRootsHook
import fleet.plugins.grazie.frontend.spellchecker.registerSpellcheckerSettings
import fleet.plugins.grazie.frontend.spellchecker.registerSpellcheckerWorker
import fleet.protocol.code.daemon.DaemonApi
import fleet.rpc.remoteApiDescriptor

class GraziePlugin : Plugin<Unit> {
    /**
     * The nested Key singleton identifies this plugin, and Unit is its type parameter.
     */
    override val key: Plugin.Key<Unit> = Key

    object Key : Plugin.Key<Unit>

    override fun ContributionScope.load(pluginScope: PluginScope) {
        registerGrazieSettings()

        frontendServices("Grazie") {
            register(remoteApiDescriptor<ProjectRootsHookApi>(), GrazieCheckerProjectRootsHook())
            // Only the daemons receive pluginScope; the hooks are built without arguments.
            register(remoteApiDescriptor<DaemonApi>(), GrazieCheckerDaemon(pluginScope))
        }

        /**
         * The spellchecker side follows the same order as the Grazie side above.
         */
        registerSpellcheckerWorker()
        registerSpellcheckerSettings()

        frontendServices("Spellchecker") {
            register(remoteApiDescriptor<ProjectRootsHookApi>(), SpellcheckerProjectRootsHook())
            register(remoteApiDescriptor<DaemonApi>(), SpellcheckerDaemon(pluginScope))
        }
    }
}
