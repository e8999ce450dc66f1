package fleet.common.fs

import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.lookup

import fleet.api.ProjectRootStatus
import fleet.common.ProjectRootsHookService
import fleet.common.topology.ServiceEntity
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.legacyProvider
import fleet.kernel.SharedEntity

interface SharedProjectRootStatusEntity : SharedEntity {

  /**
   * Both references cascade, so deleting either the root or the service deletes this status
   * entity.
   */
  @CascadeDeleteBy
  var root: SharedProjectRootEntity

  @CascadeDeleteBy
  var projectRootService: ProjectRootsHookService

  var status: ProjectRootStatus

  /** The provider of the service that reports this status. */
  val provider: ServiceProviderEntity get() = projectRootService.provider

  companion object : Mixin<SharedProjectRootStatusEntity>(SharedProjectRootStatusEntity::class) {
    /** The attribute behind [root] (the same ident), for lookups by root. */
    val rootAttr: Required<SharedProjectRootEntity> = requiredRef("root", RefFlags.CASCADE_DELETE_BY)

    /** Status entities by [provider]: those of the provider's project roots hook services. */
    val providerAttr: ProviderLookup = ProviderLookup

    // The same under the names that some callers use.
    @get:JvmName("getRootAttrUpper") val RootAttr get() = rootAttr
    @get:JvmName("getProviderAttrUpper") val ProviderAttr get() = providerAttr
  }

  object ProviderLookup {
    fun entities(provider: ServiceProviderEntity): Set<SharedProjectRootStatusEntity> =
      lookup(ServiceEntity<*>::provider, provider)
        .filterIsInstance<ProjectRootsHookService>()
        .flatMapTo(LinkedHashSet()) { lookup(SharedProjectRootStatusEntity::projectRootService, it) }

    /** The same lookup for the provider read through [ServiceProvider2]: that of the legacy provider standing for it. */
    fun entities(provider: ServiceProvider2): Set<SharedProjectRootStatusEntity> =
      provider.legacyProvider?.let { entities(it) } ?: emptySet()
  }
}
