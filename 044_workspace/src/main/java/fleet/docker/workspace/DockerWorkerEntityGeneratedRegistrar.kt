/*
 * Registers DockerWorkerEntity's schema with a SchemaBuilder by recording three superclasses,
 * binding inherited and own properties to attributes, and declaring two attributes, then returns a
 * schema object built from five looked-up attributes.
 */
package fleet.docker.workspace

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.kernel.plugins.WorkerEntity

public object DockerWorkerEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(WorkerEntity::class)
    RTsuperclass(DockerWorkerEntity::class)
    // Each binding runs only when the lookup finds an attribute; a null result skips it without
    // error.
    RTfindAttribute(DockerWorkerEntity::execService)?.let { RTaddPropertyToAttribute(it, DockerWorkerEntity::execService) }
    RTfindAttribute(DockerWorkerEntity::stateFlow)?.let { RTaddPropertyToAttribute(it, DockerWorkerEntity::stateFlow) }
    // Inherited WorkerEntity attributes are bound to the DockerWorkerEntity properties of the same
    // name.
    RTfindAttribute(WorkerEntity::priority)?.let { RTaddPropertyToAttribute(it, DockerWorkerEntity::priority) }
    RTfindAttribute(WorkerEntity::name)?.let { RTaddPropertyToAttribute(it, DockerWorkerEntity::name) }
    RTfindAttribute(WorkerEntity::body)?.let { RTaddPropertyToAttribute(it, DockerWorkerEntity::body) }
    // These declarations come before the return, so its lookups can find execService and
    // stateFlow.
    RTdeclareAttribute(DockerWorkerEntity::execService, "fleet.docker.workspace.DockerWorkerEntity/execService", RTSchemaConstructor(false, true, false, false, false, true, true, false))
    RTdeclareAttribute(DockerWorkerEntity::stateFlow, "fleet.docker.workspace.DockerWorkerEntity/stateFlow", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // Each !! throws NullPointerException if an attribute is still missing, so registration fails
    // instead of returning a partial schema.
    return DockerWorkerEntityGeneratedSchema(
      RTfindAttribute(WorkerEntity::body)!!,
      RTfindAttribute(WorkerEntity::name)!!,
      RTfindAttribute(WorkerEntity::priority)!!,
      RTfindAttribute(DockerWorkerEntity::execService)!!,
      RTfindAttribute(DockerWorkerEntity::stateFlow)!!,
    )
  }
}
