package fleet.language.kotlin

import fleet.common.fs.ConfiguratorId
import fleet.common.services.services
import fleet.java.protocol.JpsApi
import fleet.kernel.waitForNotNull
import fleet.plugins.smartMode.common.AdhocProjectConfiguration

/** A Kotlin file outside any project goes into the JPS ad hoc project, as a Java file does. */
internal object KotlinPluginLoadClosure9 : () -> AdhocProjectConfiguration {
  override fun invoke(): AdhocProjectConfiguration {
    return AdhocProjectConfiguration(
      ConfiguratorId("JPS"),
      "intellij",
    ) { triggeredFile, projectRoot ->
      val jps = waitForNotNull { services(JpsApi, projectRoot).firstOrNull()?.api }
      jps.updateAdhocProject(projectRoot.id, triggeredFile)
    }
  }
}
