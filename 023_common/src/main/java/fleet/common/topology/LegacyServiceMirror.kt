/*
 * Mirrors topology endpoints into service provider entities and builds the API service entities
 * for them. mirrorServices watches each matching TopologyEndpointEntity, resolves its provider
 * through findOrCreateServiceProvider semantics inside a change, then runs a durable block with
 * that committed provider. createLegacyApiServiceEntities first gathers optional file-system and
 * backend data over RPC, then writes everything in one change.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.lookupOne
import fleet.api.BackendServiceApi
import fleet.api.FsApi
import fleet.api.topology.ApiFqn
import fleet.common.FleetClientKernelKey
import fleet.common.settings.topLevelSettingsFileProtocolPath
import fleet.kernel.change
import fleet.kernel.isShared
import fleet.kernel.kernel
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.map
import fleet.rpc.client.durable
import fleet.rpc.client.proxy.ServiceProxy
import fleet.rpc.remoteApiDescriptor
import fleet.tracing.spannedScope
import fleet.util.logging.KLogger
import fleet.util.withoutCausality

private val logger: KLogger by lazy(LegacyServiceMirrorLoggerClosure2)

/**
 * The rete query reruns the collect body for each matching endpoint value, so a provider may be
 * resolved many times over its life.
 */
suspend fun mirrorServices(serviceProxy: ServiceProxy, initializeSettings: Boolean, filter: (TopologyEndpointEntity) -> Boolean = LegacyServiceMirrorMirrorServicesClosure2) {
  each(TopologyEndpointEntity)
    .filter(filter)
    .map(LegacyServiceMirrorMirrorServicesClosure3)
    .collect { mirroredProvider ->
      logger.debug { "Updating mirrored provider $mirroredProvider" }
      val provider : ServiceProviderEntity = change(LegacyServiceMirrorMirrorServicesProviderClosure4x1(mirroredProvider))
      // The provider passed here was already committed by the change on the line above.
      durable(LegacyServiceMirrorMirrorServicesClosure4x2(serviceProxy, provider, mirroredProvider, initializeSettings))
    }
}


@Deprecated(message = "to be deleted")
private fun ChangeScope.ServiceProviderEntity(
  sourceOfTruth: TopologyEndpointEntity,
  description: LegacyProviderDescription,
): ServiceProviderEntity = new(ServiceProviderEntity::class) {

  // A null presentableName becomes "unnamed".
  val identifier  = description.presentableName ?: "unnamed"

  processId = description.processId
  presentableName = identifier
  // The route holds the uid, the same key findOrCreateServiceProvider looks providers up by.
  route = description.uid
  this.sourceOfTruth = sourceOfTruth
  // Throws if no HostEntity has the endpoint's host id yet, or if the found entity is not a
  // HostEntity.
  host = entity(HostEntity.hostIdAttr, sourceOfTruth.runningOnHostId)!! as HostEntity
}

// Reuses the provider registered under the same uid unless its process id has changed
internal fun ChangeScope.findOrCreateServiceProvider(sourceOfTruth: TopologyEndpointEntity, description: LegacyProviderDescription): ServiceProviderEntity {
  // Yields null when no provider holds this uid.
  val existingProvider = lookupOne(LegacyServiceMirrorFindOrCreateServiceProviderExistingClosure, description.uid)
  val provider = if (existingProvider == null) {
    ServiceProviderEntity(sourceOfTruth, description)
  } else {
    // For example, a stored processId of 10 against an incoming 10 reuses the entity; an incoming
    // 11 replaces it.
    if (existingProvider.processId == description.processId) {
      existingProvider
    }
    else {
      logger.info { "Removing existing provider [$existingProvider] as it has the same process id as the new one [$description]" }
      // Deleting first leaves only one provider per uid.
      delete(existingProvider)
      ServiceProviderEntity(sourceOfTruth, description)
    }
  }
  return provider
}


internal suspend fun createLegacyApiServiceEntities(
  serviceProxy: ServiceProxy,
  provider: ServiceProviderEntity,
  providerDescriptionName: String,
  services: Set<MirroredService>,
  initializeSettings: Boolean,
) {
  val apis = services.map { it.original.apiFqn.fqn }.toSet()
  spannedScope("createApiServiceEntities") {
    val kernel = kernel()
    // Shared providers may only get services on a kernel without FleetClientKernelKey in its meta.
    if (provider.isShared() && kernel.meta.contains(FleetClientKernelKey)) {
      throw IllegalArgumentException(
      """
      Services for shared provided can be created only on workspace side
      Service provider: ${provider.presentableName}
      Provider description: $providerDescriptionName
      Apis: $services
      """.trimIndent())
    }

    val route = provider.route
    // singleOrNull gives null for zero or duplicate matches, so duplicates skip the file-system
    // data.
    val fs = services.singleOrNull { it.original.apiFqn == ApiFqn.of(FsApi::class) }
    val backendApi = services.singleOrNull() { it.original.apiFqn == ApiFqn.of(BackendServiceApi::class) }
    val topLevelSettingsProtocolPath = topLevelSettingsFileProtocolPath()
    // All three values stay null when there is no single FsApi service.
    val (greeting, userHome, settings) = if (fs == null) {
       Triple(null, null, null)
    } else {
      withoutCausality(
        LegacyServiceMirrorCreateLegacyApiServiceEntitiesClosure2x1(
          serviceProxy,
          route,
          fs,
          initializeSettings,
          topLevelSettingsProtocolPath,
          provider))
    }

    // Stays null unless exactly one BackendServiceApi service exists; its proxy targets this route
    // and service id.
    val backendInfo = backendApi?.let {
      withoutCausality(
        LegacyServiceMirrorCreateLegacyApiServiceEntitiesBackendInfoClosure2x1(
          serviceProxy.proxy(
            remoteApiDescriptor<BackendServiceApi>(),
            route,
            it.original.serviceId
          )
        )
      )
    }

    // All entity writes happen in this one change, after every remote call has finished.
    change(LegacyServiceMirrorCreateLegacyApiServiceEntitiesClosure2x2(provider, services, apis, route, greeting, settings, topLevelSettingsProtocolPath, backendInfo, userHome))
  }
}
