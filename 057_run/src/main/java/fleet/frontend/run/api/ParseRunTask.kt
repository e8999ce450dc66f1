package fleet.frontend.run.api

import com.jetbrains.rhizomedb.entity
import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.common.run.impl.configId
import fleet.frontend.run.impl.config.DocumentConfigEntryEntity
import fleet.frontend.run.impl.config.toRunTask
import fleet.protocol.run.RunTask
import kotlinx.serialization.json.JsonObject

fun DocumentBasedRunConfigEntity.parseRunTask(dependencyOf: Set<String> = emptySet()): RunTask {
  val config = configBasedToConfig(this)
                 ?: throw IllegalArgumentException("cannot find run configuration for $this")
  return config.toRunTask(groupEntity.runDocument, dependencyOf)
}

private fun configBasedToConfig(reference: DocumentBasedRunConfigEntity): JsonObject? {
  return entity(DocumentConfigEntryEntity.idAttr, reference.configId())?.config
}
