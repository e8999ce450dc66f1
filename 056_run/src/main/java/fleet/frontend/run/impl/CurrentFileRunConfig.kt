package fleet.frontend.run.impl

import com.jetbrains.rhizomedb.entities

import fleet.common.document.DocumentEntity
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.getOrCreateRunTaskConfiguration
import fleet.common.services.DocumentServiceInfoEntity
import fleet.common.topology.obtainServiceWithUglyWorkaround
import fleet.protocol.run.RunTaskCollectorApi
import fleet.util.async.catching

/**
 * The configuration that runs [document] as a whole: the task that a run task collector of the document's
 * services offers for the file, kept as a configuration owned by the document; null when none offers one.
 */
suspend fun currentFileRunConfig(document: DocumentEntity): RunConfigEntity? {
  val runTaskCollectorServices = entities(DocumentServiceInfoEntity.documentEntityAttr, document).mapNotNull {
    obtainServiceWithUglyWorkaround(it.serviceProviderEntity, RunTaskCollectorApi)
  }
  val runTask = runTaskCollectorServices.firstNotNullOfOrNull { service ->
    catching { service.api.findRunTask(document.uid, null) }.getOrNull()
  } ?: return null
  return getOrCreateRunTaskConfiguration(runTask, null, document)
}
