/*
 * Keeps legacy service provider entities in step with topology endpoints and turns each provider's
 * services into API service entities. mirrorServices queries every TopologyEndpointEntity that
 * passes the filter and maps each one to a MirroredProvider. For each result it stores a provider
 * entity in a change transaction, then passes that entity with the proxy to a durable block.
 * getOrCreateProviderEntity keys providers by route, which is the description's uid.
 * createLegacyApiServiceEntities fetches filesystem and backend data over RPC outside causality,
 * then writes it all in a single change.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import fleet.api.BackendServiceApi
import fleet.api.BackendServiceApiRemoteApiDescriptorImpl
import fleet.api.FsApi
import fleet.api.ProtocolPath
import fleet.api.topology.ApiFqn
import fleet.common.FleetClientKernelKey
import fleet.common.settings.localTopLevelSettingsFileProtocolPath
import fleet.kernel.change
import fleet.kernel.isShared
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.filter as filterQuery
import fleet.kernel.rete.map as mapQuery
import fleet.kernel.transactor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.client.durable
import fleet.rpc.client.proxy.ServiceProxy
import fleet.tracing.spannedScope
import fleet.util.withoutCausality
import fleet.util.logging.KLogger

private val logger: KLogger by lazy(LegacyServiceMirrorLoggerClosure2)

suspend fun mirrorServices(
  serviceProxy: ServiceProxy,
  initializeSettings: Boolean,
  filter: (TopologyEndpointEntity) -> Boolean = LegacyServiceMirrorMirrorServicesClosure2,
) {
  // The collect body runs for each MirroredProvider the mapped query yields, writing a provider
  // and starting a durable call every time.
  each(TopologyEndpointEntity).filterQuery(filter).mapQuery(LegacyServiceMirrorMirrorServicesClosure3).collect { mirroredProvider: MirroredProvider ->
    logger.debug { "Updating mirrored provider $mirroredProvider" }
    val provider = change(LegacyServiceMirrorMirrorServicesProviderClosure4x1(mirroredProvider))
    durable(LegacyServiceMirrorMirrorServicesClosure4x2(serviceProxy, provider, mirroredProvider, initializeSettings))
  }
}

/** to be deleted */
@Deprecated("to be deleted")
private fun ChangeScope.createProviderEntity(sourceOfTruth: TopologyEndpointEntity, description: LegacyProviderDescription): LegacyServiceProviderEntity =
  LegacyServiceProviderEntity.new {
    // A description with no presentable name is stored under the placeholder "unnamed".
    val presentableName = description.presentableName ?: "unnamed"

    it[LegacyServiceProviderEntity.processIdAttr] = description.processId
    it[LegacyServiceProviderEntity.presentableNameAttr] = presentableName
    it[LegacyServiceProviderEntity.routeAttr] = description.uid
    it[LegacyServiceProviderEntity.sourceOfTruthAttr] = sourceOfTruth
    // The host must already exist under the endpoint's runningOnHostId; otherwise the !! throws
    // and the transaction fails.
    it[LegacyServiceProviderEntity.hostAttr] = entity(HostEntity.hostIdAttr, sourceOfTruth.runningOnHostId)!!
  }

internal fun ChangeScope.getOrCreateProviderEntity(sourceOfTruth: TopologyEndpointEntity, description: LegacyProviderDescription): LegacyServiceProviderEntity =
  when (val existingProviderEntity = (entity(LegacyServiceProviderEntity.routeAttr, description.uid) as LegacyServiceProviderEntity?)) {
    null -> createProviderEntity(sourceOfTruth, description)
    else -> {
      // When a stored provider with this route has a different processId, it is deleted and
      // created again from the new description. With equal processIds, the existing entity is
      // returned unchanged.
      if (existingProviderEntity.processId != description.processId) {
        logger.info {
          "Removing existing provider [${existingProviderEntity}] as it has the same process id as the new one [${description}]"
        }
        delete(existingProviderEntity)
        createProviderEntity(sourceOfTruth, description)
      }
      else {
        existingProviderEntity
      }
    }
  }


internal suspend fun createLegacyApiServiceEntities(
  serviceProxy: ServiceProxy,
  entity: LegacyServiceProviderEntity,
  providerDescriptionName: String,
  services: Set<MirroredService>,
  initializeSettings: Boolean,
) {
  // These are the services' API names with duplicates removed, so two services for the same API
  // give one entry.
  val apis: Set<String> = services.map { it.original.apiFqn.fqn }.toSet()
  spannedScope("createApiServiceEntities") {
    val transactor = transactor()
    // Shared providers get services only on the workspace side. A transactor whose meta holds
    // FleetClientKernelKey is rejected before any RPC call or write.
    if (entity.isShared() && transactor.meta.contains(FleetClientKernelKey)) {
      throw IllegalArgumentException("""
          Services for shared provided can be created only on workspace side
          Service provider: ${entity.presentableName}
          Provider description: ${providerDescriptionName}
          Apis: ${services}
          """.trimIndent())
    }

    val uid = entity.route

    // singleOrNull yields null both when no service matches and when two or more do, so a provider
    // listing FsApi twice is treated as having none.
    val fsdGreetingService = services.singleOrNull { it.original.apiFqn == ApiFqn.of(FsApi::class) }
    val backendInfoService = services.singleOrNull { it.original.apiFqn == ApiFqn.of(BackendServiceApi::class) }
    val settingsFileProtocolPath: ProtocolPath = localTopLevelSettingsFileProtocolPath()

    // Without a filesystem service, greeting info, settings and settings changes are all null and
    // go into the change that way.
    val (greetingInfo, settings, settingsChanges) = fsdGreetingService?.let {
      withoutCausality(LegacyServiceMirrorCreateLegacyApiServiceEntitiesClosure2x1(serviceProxy, uid, fsdGreetingService, initializeSettings, settingsFileProtocolPath, entity))
    } ?: Triple(null, null, null)


    // The backend proxy targets this route and the service's instanceId; info stays null when no
    // single backend service was found.
    val info = backendInfoService?.let {
      withoutCausality(
        LegacyServiceMirrorCreateLegacyApiServiceEntitiesBackendInfoClosure2x1(
          serviceProxy.proxy(BackendServiceApiRemoteApiDescriptorImpl as RemoteApiDescriptor<BackendServiceApi>?
                             ?: error("Couldn't get remoteApiDescriptor for ${BackendServiceApi::class}, enable RPC plugin"),
                             uid,
                             backendInfoService.original.instanceId)))
    }

    // Everything gathered above is written in one transaction, only after the remote calls have
    // returned.
    change(LegacyServiceMirrorCreateLegacyApiServiceEntitiesClosure2x2(entity,
                                                                       services,
                                                                       apis,
                                                                       uid,
                                                                       greetingInfo,
                                                                       settingsChanges,
                                                                       settingsFileProtocolPath,
                                                                       info,
                                                                       settings))
  }
}
