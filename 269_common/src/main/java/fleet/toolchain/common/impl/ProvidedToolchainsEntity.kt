/*
 * Stores, as one durable database entity, the list of toolchain descriptions that a provider
 * supplies for a toolchain kind. Each instance property reads its value through a delegate bound
 * to an attribute declared in the companion. The companion also declares an internal owner
 * reference and two pair-valued index attributes that have no instance property of their own.
 */
package fleet.toolchain.common.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.kernel.DurableEntityType
import fleet.toolchain.common.api.ToolchainProviderId
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKind
import fleet.util.UID
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.PairSerializer

data class ProvidedToolchainsEntity(override val eid: EID) : Entity {
  val providerId: ToolchainProviderId by ProviderId
  val toolchains: List<ToolchainDescription> by Toolchains
  val kind: ToolchainKind by Kind

  companion object : DurableEntityType<ProvidedToolchainsEntity>(ProvidedToolchainsEntity::class, 2, ::ProvidedToolchainsEntity) {
    internal val Owner = requiredRef<Entity>("owner")

    val ProviderId = requiredValue("providerId", ToolchainProviderId.serializer())
    val Kind = requiredValue("kind", ToolchainKind.serializer(), Indexing.INDEXED)
    /**
     * UNIQUE indexing on this pair of a UID and a provider id lets at most one entity hold any
     * given combination, while KindIndex is only INDEXED, so many entities can share one UID and
     * kind pair.
     */
    val ProviderIndex = requiredValue("providerIndex", PairSerializer(UID.serializer(), ToolchainProviderId.serializer()), Indexing.UNIQUE)
    val KindIndex = requiredValue("kindIndex", PairSerializer(UID.serializer(), ToolchainKind.serializer()), Indexing.INDEXED)

    val Toolchains = requiredValue("toolchains", ListSerializer(ToolchainDescription.serializer()))

    /**
     * These getters return the same attribute objects as the capitalised fields, under lowercase
     * names with their own JVM names.
     */
    @get:JvmName("kindAttr") val kind get() = Kind
    @get:JvmName("providerIndexAttr") val providerIndex get() = ProviderIndex
    @get:JvmName("kindIndexAttr") val kindIndex get() = KindIndex
    @get:JvmName("toolchainsAttr") val toolchains get() = Toolchains
  }
}
