/*
 * Stores durable bindings of a toolchain key, through a bind rule, to a service-provider host or a
 * shared project root. The target is a plain entity reference narrowed into HostOrRoot on read;
 * companion queries find bindings by root or host id.
 */
package fleet.toolchain.common.impl

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.entities

import fleet.api.HostId
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Host
import fleet.common.topology.ServiceProvider2
import fleet.kernel.DurableEntityType
import fleet.toolchain.protocol.ToolchainKey
import fleet.util.UID

import kotlinx.serialization.builtins.PairSerializer

data class ActiveToolchainBindEntity(override val eid: Int) : Entity {
  val key: ToolchainKey by Key
  val rule: ToolchainBindRuleEntity by Rule
  val boundEntity: HostOrRoot get() = run {
    // Throws if the reference is neither ServiceProvider2 nor SharedProjectRootEntity.
    val e = this[BoundEntity]
    when (e) {
      is ServiceProvider2 -> HostOrRoot.Host(e)
      is SharedProjectRootEntity -> HostOrRoot.Root(e)
      else -> throw IllegalStateException("Unknown bound entity type: $e")
    }
  }

  companion object : DurableEntityType<ActiveToolchainBindEntity>(
    ActiveToolchainBindEntity::class,
    ::ActiveToolchainBindEntity
  ) {
    val Key = requiredValue("key", ToolchainKey.serializer(), Indexing.INDEXED)
    internal val BoundEntity = requiredRef<Entity>("boundEntity")

    /**
     * UNIQUE: no two bindings may share the same key and UID pair.
     */
    val Index = requiredValue("index", PairSerializer(ToolchainKey.serializer(), UID.serializer()), Indexing.UNIQUE)

    val Rule = requiredRef<ToolchainBindRuleEntity>("rule")

    /**
     * JvmName avoids clashing with the Index and Rule getters on the JVM.
     */
    @get:JvmName("indexAttr") val index get() = Index
    @get:JvmName("ruleAttr") val rule get() = Rule

    fun byProjectRoot(root: SharedProjectRootEntity): Set<ActiveToolchainBindEntity> =
      entities(BoundEntity, root)

    fun byHost(host: HostId): Set<ActiveToolchainBindEntity> =
      run {
        // An unknown host id yields an empty set rather than a lookup failure.
        val host = Host.lookup(host)
        if (host != null) {
          entities(BoundEntity, host.entity)
        }
        else {
          emptySet()
        }
      }
  }
}
