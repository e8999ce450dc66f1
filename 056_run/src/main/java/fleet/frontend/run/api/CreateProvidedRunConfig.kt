package fleet.frontend.run.api

import com.jetbrains.rhizomedb.entities

import fleet.api.LocationInFile
import fleet.common.document.DocumentEntity
import fleet.common.run.api.ProvidedRunConfigEntity
import fleet.common.run.impl.ConfigurationComposition
import fleet.common.services.DocumentServiceInfoEntity
import fleet.common.services.getProjectRoots
import fleet.common.topology.obtainServiceWithUglyWorkaround
import fleet.kernel.SharedChangeScope
import fleet.protocol.run.RunTaskCollectorApi
import fleet.protocol.run.TaskDescriptor

/**
 * A configuration for the task [taskDescriptor] found at [location] of [document], in the project root of the
 * document's service that collects run tasks; it is owned by the document, so that later lookups find it.
 */
internal fun SharedChangeScope.createProvidedRunConfig(
  document: DocumentEntity,
  taskDescriptor: TaskDescriptor,
  location: LocationInFile,
): ProvidedRunConfigEntity {
  val projectRoot = entities(DocumentServiceInfoEntity.documentEntityAttr, document)
                      .filter { obtainServiceWithUglyWorkaround(it.serviceProviderEntity, RunTaskCollectorApi) != null }
                      .firstNotNullOfOrNull { it.sharedProjectRootEntities.firstOrNull() }
                    ?: document.getProjectRoots().firstOrNull()
                    ?: error("no project root for the document of $location")
  val config = new(ProvidedRunConfigEntity::class) {
    name = taskDescriptor.name
    type = taskDescriptor.type
    sharedProjectRootEntity = projectRoot
    this.location = location
    owner = document
  }
  new(ConfigurationComposition::class) {
    owner = document
    runConfiguration = config
  }
  return config
}
