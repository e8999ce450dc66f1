package fleet.frontend.run.impl

import com.jetbrains.rhizomedb.entities

import fleet.common.document.DocumentEntity
import fleet.common.document.getMediaType
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.getOrCreateRunTaskConfiguration
import fleet.common.services.DocumentServiceInfoEntity
import fleet.common.topology.obtainServiceWithUglyWorkaround
import fleet.protocol.run.RunTaskCollectorApi
import fleet.util.async.catching

/**
 * The configuration that runs [document] as a whole: the task that a run task collector of the document's
 * services offers for the file, else the task of the ad hoc providers of its media type (the highest priority first,
 * as runAtCaret asks them, here with no offset: the whole file, as the collectors are asked), kept as a configuration
 * owned by the document; null when none offers one.
 */
suspend fun currentFileRunConfig(document: DocumentEntity): RunConfigEntity? {
  val runTaskCollectorServices = entities(DocumentServiceInfoEntity.documentEntityAttr, document).mapNotNull {
    obtainServiceWithUglyWorkaround(it.serviceProviderEntity, RunTaskCollectorApi)
  }
  val runTask = runTaskCollectorServices.firstNotNullOfOrNull { service ->
    catching { service.api.findRunTask(document.uid, null) }.getOrNull()
  } ?: document.getMediaType()?.let { mediaType ->
    entities(AdhocRunTaskProviderEntity.MediaTypeAttr, mediaType).sortedByDescending { it.priority }
      .firstNotNullOfOrNull { it.provider(document, null) }
  } ?: return null
  return getOrCreateRunTaskConfiguration(runTask, null, document)
}
