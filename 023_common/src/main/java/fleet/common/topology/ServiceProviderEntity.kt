package fleet.common.topology

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.LegacyEntityType
import com.jetbrains.rhizomedb.Presentable
import com.jetbrains.rhizomedb.Unique
import fleet.kernel.SharedEntity
import fleet.util.UID

@Deprecated("use ServiceProvider")
interface ServiceProviderEntity : SharedEntity, Presentable {
  override val presentableText: String get() = presentableName

  var presentableName: String

  /**
   * Only one provider entity may hold a given route.
   */
  @Unique
  var route: UID

  @Unique
  var processId: UID

  @CascadeDeleteBy
  var host: HostEntity

  /**
   * Deleting the referenced endpoint entity also deletes this provider.
   */
  @CascadeDeleteBy
  var sourceOfTruth: TopologyEndpointEntity?

  /** The name shown for this provider, as [ServiceProvider2.providerPresentableName] reads it. */
  val providerPresentableName: String
    get() = presentableName

  /** [all] lists every provider. */
  companion object : LegacyEntityType<ServiceProviderEntity>(ServiceProviderEntity::class)
}

/** The host's label (or id) and the provider's name, as [ServiceProvider2.fullPresentableName] reads for new providers. */
val ServiceProviderEntity.fullPresentableName: String
  get() = (host.label ?: host.hostId.toString()) + "/" + presentableName
