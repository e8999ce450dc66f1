package fleet.common.run.impl.ssh

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.getRequired

import fleet.api.HostId
import fleet.common.topology.Host
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.conform
import fleet.common.user.UserEntity
import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.serializer

/**
 * [path] should point to the path of the SSH agent you want to forward.
 */
public data class SshAgentForwardingEntity(override val eid: EID): Entity {
  /** Ownership of the entity */
  val owner: UserEntity by OwnerAttr

  /** The host to forward the SSH agent to */
  val hostId: HostId by HostIdAttr

  /** Host resolved from the provider referenced by [UnixSocketHostProviderAttr] */
  val unixSocketHost: Host by lazy { getRequired(UnixSocketHostProviderAttr).conform(Host)!! as Host }

  /** The key to use for the SSH agent forwarding */
  val key: String by KeyAttr

  /** The path to the SSH agent socket. */
  val path: String? by PathAttr

  /**
   * Durable type: instances are created through the constructor reference from an EID, so each
   * property reads its attribute from the database on access.
   */
  public companion object : DurableEntityType<SshAgentForwardingEntity>(SshAgentForwardingEntity::class, ::SshAgentForwardingEntity) {
    /**
     * Cascade delete: removing the owning user also removes this forwarding entity.
     */
    public val OwnerAttr = requiredRef<UserEntity>("owner", RefFlags.CASCADE_DELETE_BY)

    public val HostIdAttr = requiredValue("hostId", HostId.serializer())

    /**
     * Also cascade deleted with the provider, so unixSocketHost never outlives its provider.
     */
    public val UnixSocketHostProviderAttr = requiredRef<ServiceProvider2>("unixSocketHost", RefFlags.CASCADE_DELETE_BY)

    /**
     * Unique index: two forwarding entities cannot share the same key.
     */
    public val KeyAttr = requiredValue("key", String.serializer(), Indexing.UNIQUE)

    /**
     * Optional because the socket path may be set later; path() waits up to 5 seconds for it.
     */
    public val PathAttr = optionalValue("path", String.serializer())

    @get:JvmName("ownerAttr") val ownerAttr get() = OwnerAttr
    @get:JvmName("hostIdAttr") val hostIdAttr get() = HostIdAttr
    @get:JvmName("unixSocketHostProviderAttr") val unixSocketHostProviderAttr get() = UnixSocketHostProviderAttr
    @get:JvmName("keyAttr") val keyAttr get() = KeyAttr
    @get:JvmName("pathAttr") val pathAttr get() = PathAttr
  }
}
