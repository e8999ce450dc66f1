package fleet.docker.frontend

import fleet.docker.protocol.DockerBuildRunTask
import fleet.frontend.run.api.ConfigurationType
import fleet.schema.common.ObjectSchema
import fleet.schema.common.schemaForType
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.typeOf

/**
 * Configuration type whose schema mirrors the properties of DockerBuildRunTask.
 */
internal class DockerPluginLoadInvokeInlinedDefineSchemaByClassDefaultClosure9x2x1x1 : ConfigurationType {
  override fun ObjectSchema.Context.defineSchema() {
    (schemaForType(typeOf<DockerBuildRunTask>(), null, BoundedOpenMap.empty()) as? ObjectSchema)
      ?.properties?.forEach {
        property(it.key, it.optional, it.schema)
      }
  }

  /**
   * No name is suggested for these configurations.
   */
  override fun suggestName(): String? {
    return null
  }
}
