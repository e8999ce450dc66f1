/*
 * Wraps a host or root as database entities: reads their durable ids and host ids, creates
 * toolchain binding and provider records, and queries provided toolchains.
 * ActiveToolchainBindEntity and ProvidedToolchainsEntity each store the owner's Durable.id inside
 * index pairs, so later lookups go by (id, rule key), (id, provider) or (id, kind).
 * getProvidedToolchains reads the kind index, and for a root it also merges in the entries held by
 * the host its files live on.
 */
package fleet.toolchain.common.impl

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.getRequired
import fleet.api.HostId
import fleet.common.settings.SettingsKey
import fleet.common.topology.Host
import fleet.common.topology.servingHostKey
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import fleet.toolchain.common.api.ToolchainProviderId
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKind
import kotlinx.serialization.json.Json

/**
 * Both branches read the same Durable.id attribute, which becomes the owner half of the index
 * pairs built below.
 */
val HostOrRoot.durableId
  get() = when (this) {
    is HostOrRoot.Host -> host.getRequired(Durable.id)
    is HostOrRoot.Root -> root.getRequired(Durable.id)
  }

fun HostOrRoot.Host.getHostId(): HostId {
  // Decodes the servingHostKey entry of the host's meta with that key's own serializer;
  // requireNotNull throws when the meta or the entry is missing.
  return requireNotNull(this.host.meta?.get(servingHostKey.key)?.let { Json.decodeFromJsonElement(servingHostKey.valueSerializer, it) })
}

/** Property form of [getHostId]. */
val HostOrRoot.Host.hostId: HostId
  @JvmName("hostIdOf") get() = getHostId()

/** [getHostId] with the host passed as an argument. */
@JvmName("getHostIdOf")
fun getHostId(host: HostOrRoot.Host): HostId = host.getHostId()

fun HostOrRoot.getEntity(): Entity = when (this) {
  is HostOrRoot.Host -> host
  is HostOrRoot.Root -> root
}

/**
 * Index pairs the rule key with the owner's durable id, so a binding can be found per rule key and
 * owner.
 */
fun SharedChangeScope.ActiveToolchainBindEntity(owner: HostOrRoot, rule: ToolchainBindRuleEntity) {
  new(ActiveToolchainBindEntity) {
    it[ActiveToolchainBindEntity.BoundEntity] = owner.getEntity()
    it[ActiveToolchainBindEntity.Key] = rule.key
    it[ActiveToolchainBindEntity.Index] = rule.key to owner.durableId
    it[ActiveToolchainBindEntity.rule] = rule
  }
}

fun SharedChangeScope.ProvidedToolchainsEntity(
  lifetime: Entity,
  providerId: ToolchainProviderId,
  toolchainKind: ToolchainKind,
  toolchains: List<ToolchainDescription>,
): ProvidedToolchainsEntity =
  new(ProvidedToolchainsEntity) {
    it[ProvidedToolchainsEntity.Owner] = lifetime
    it[ProvidedToolchainsEntity.ProviderId] = providerId
    it[ProvidedToolchainsEntity.Kind] = toolchainKind
    // The lifetime entity must carry Durable.id, because both index pairs are keyed by it.
    it[ProvidedToolchainsEntity.ProviderIndex] = lifetime.getRequired(Durable.id) to providerId
    it[ProvidedToolchainsEntity.KindIndex] = lifetime.getRequired(Durable.id) to toolchainKind
    it[ProvidedToolchainsEntity.toolchains] = toolchains
  }

fun getProvidedToolchains(entity: HostOrRoot, kind: ToolchainKind): Set<ProvidedToolchainsEntity> {
  val explicitToolchains = ProvidedToolchainsEntity.kindIndex.entities(entity.durableId to kind)
  val implicitToolchains = when (entity) {
    is HostOrRoot.Host -> setOf()
    is HostOrRoot.Root -> {
      // a root also sees the toolchains provided on the host its files live on
      val host = Host.lookup(entity.root.fileAddress.hostId)
      // Host.lookup may give null, and then only the root's own entries are returned; for example,
      // a root on host H asking for kind K gets the entries under (root id, K) joined with those
      // under (H id, K).
      host?.let {
        ProvidedToolchainsEntity.kindIndex.entities(it.entity.getRequired(Durable.id) to kind)
      } ?: emptySet()
    }
  }
  return explicitToolchains + implicitToolchains
}

/**
 * For example, a key named x gives the provider id toolchainProvider.settings.x.
 */
val SettingsKey<*>.toolchainProviderId: ToolchainProviderId
  get() = ToolchainProviderId("toolchainProvider.settings." + key)
