/*
 * Builds a service entity from metadata when applied to a change scope, so it fits where a
 * (ChangeScope) -> ServiceEntity2 function is needed. The metadata is encoded to JSON when invoke
 * runs, not at construction.
 */
package fleet.common.topology.impl

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.topology.ApiFqn
import fleet.common.topology.ServiceEntity
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.rpc.core.InstanceId
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

internal class ServiceEntityFromMeta(
  private val metaSerializer: KSerializer<Any?>,
  private val meta: Any?,
  private val serviceId: InstanceId,
  private val apiFqn: ApiFqn,
  private val provider: ServiceProviderEntity,
) : (ChangeScope) -> ServiceEntity2 {
  override fun invoke(changeScope: ChangeScope): ServiceEntity2 {
    // Encoding uses the default Json instance. A serializer failure propagates before any entity
    // is created.
    val element = Json.encodeToJsonElement(metaSerializer, meta)
    return ServiceEntity(
      changeScope,
      serviceId,
      apiFqn,
      element,
      provider
    )
  }
}
