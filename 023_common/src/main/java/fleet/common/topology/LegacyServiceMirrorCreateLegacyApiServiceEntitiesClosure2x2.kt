package fleet.common.topology

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.impl.LegacySchemas
import com.jetbrains.rhizomedb.new
import fleet.api.BackendInfo
import fleet.api.BackendServiceApi
import fleet.api.FsApi
import fleet.api.FsdGreeting
import fleet.api.ProtocolPath
import fleet.api.topology.ApiFqn
import fleet.common.BackendService
import fleet.common.FsService
import fleet.common.settings.ParsingResult
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.publishSettingsLocation
import fleet.common.settings.updateSettingsForFileAddress
import fleet.common.workspaceDbStorageKey
import fleet.util.UID
import kotlinx.serialization.json.JsonObject
import kotlin.reflect.KClass

/**
 * Makes the legacy service entities of [provider] match [apis]: services of apis no longer offered are deleted,
 * a service is made for each api of [services] that has none yet (file system and backend ones filled from the
 * greeting and backend info, others of the legacy service class registered under the api's name), in the provider's
 * part of the database.
 */
internal class LegacyServiceMirrorCreateLegacyApiServiceEntitiesClosure2x2(
  private val provider: ServiceProviderEntity,
  private val services: Set<MirroredService>,
  private val apis: Set<String>,
  private val route: UID,
  private val fsdGreeting: FsdGreeting?,
  private val settings: JsonObject?,
  private val topLevelSettingsProtocolPath: ProtocolPath,
  private val backendInfo: BackendInfo?,
  private val userHome: ProtocolPath?,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // the services go to the database part of their provider: a shared provider's are seen by every process
    changeScope.withPartOf(provider) {
      val existing = entities(ServiceEntity::class).filter { it.provider == provider }.associateBy { it.api }
      for ((api, service) in existing) {
        if (api !in apis) delete(service)
      }
      for (service in services) {
        val api = service.original.apiFqn.fqn
        if (api in existing) continue
        when (service.original.apiFqn) {
          ApiFqn.of(FsApi::class) -> {
            val greeting = checkNotNull(fsdGreeting) { "no greeting from the fs service at $route" }
            settings?.let { entries ->
              updateSettingsForFileAddress(SettingsFileLocation.Host(provider.host.hostId), ParsingResult.Success(entries), workspaceDbStorageKey)
            }
            val fsService = new(FsService::class, LegacyServiceMirrorCreateLegacyApiServiceEntitiesFsServiceClosure2x2x1x4x1(
              api, provider, greeting, checkNotNull(userHome) { "no user home from the fs service at $route" }, service, context, this))
            publishSettingsLocation(fsService.servingHost.hostId, topLevelSettingsProtocolPath)
          }
          ApiFqn.of(BackendServiceApi::class) -> {
            val info = checkNotNull(backendInfo) { "no backend info from the backend service at $route" }
            new(BackendService::class, LegacyServiceMirrorCreateLegacyApiServiceEntitiesClosure2x2x1x4x4(info, provider, service, api))
          }
          else -> {
            val kClass = LegacySchemas.byIdent(api)?.kClass?.takeIf { ServiceEntity::class.java.isAssignableFrom(it.java) } ?: continue
            @Suppress("UNCHECKED_CAST")
            new(kClass as KClass<Entity>) {
              val entity = this as ServiceEntity<*>
              entity.api = api
              entity.provider = this@LegacyServiceMirrorCreateLegacyApiServiceEntitiesClosure2x2.provider
              entity.sourceOfTruth = service.original
              // a service of a host is served on the host of the provider's file system (as its FsService is), else of the provider
              if (entity is HostServiceEntity<*>) {
                val greeting = fsdGreeting
                entity.servingHost = greeting?.let { entity(HostEntity.hostIdAttr, it.servingHost) }
                                     ?: this@LegacyServiceMirrorCreateLegacyApiServiceEntitiesClosure2x2.provider.host
                greeting?.let { entity.os = it.os }
              }
            }
          }
        }
      }
    }
  }
}
