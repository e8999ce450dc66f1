/*
 * Builds an AdhocProjectConfiguration with configurator id "JPS" whose callback passes the
 * triggering file to the JPS API of its project root.
 */
package fleet.language.java

import fleet.common.fs.ConfiguratorId
import fleet.common.services.services
import fleet.java.protocol.JpsApi
import fleet.kernel.waitForNotNull
import fleet.plugins.smartMode.common.AdhocProjectConfiguration

internal object JavaPluginLoadClosure14 : () -> AdhocProjectConfiguration {
    override fun invoke(): AdhocProjectConfiguration {
        return AdhocProjectConfiguration(
            ConfiguratorId("JPS"),
            "intellij",
        ) { triggeredFile, projectRoot ->
            val jps = waitForNotNull { services(JpsApi, projectRoot).firstOrNull()?.api }
            // Only the first JpsApi service found for the root is used, and it receives the root's
            // id rather than the root itself.
            jps.updateAdhocProject(projectRoot.id, triggeredFile)
        }
    }
}
