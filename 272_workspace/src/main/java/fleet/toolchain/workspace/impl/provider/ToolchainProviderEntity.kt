/*
 * Describes a registered toolchain provider as a database entity with an id, a kind, a priority
 * and a transient provider object. The provider is a sealed GenericProvider whose two
 * implementations forward provide to a suspend lambda. One takes a shared project root as owner
 * and the other takes a host, and each returns a flow of toolchain description lists.
 */
package fleet.toolchain.workspace.impl.provider

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.common.fs.SharedProjectRootEntity
import fleet.toolchain.common.api.ToolchainProviderId
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKind
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

data class ToolchainProviderEntity(override val eid: EID) : Entity {
  companion object : EntityType<ToolchainProviderEntity>(ToolchainProviderEntity::class, ::ToolchainProviderEntity) {
    /**
     * UNIQUE indexing allows at most one provider entity per id.
     */
    val Id = requiredValue("id", ToolchainProviderId.serializer(), Indexing.UNIQUE)
    /**
     * Kind is indexed but not unique, so several providers can share one kind.
     */
    val Kind = requiredValue("kind", ToolchainKind.serializer(), Indexing.INDEXED)
    val Priority = requiredValue("priority", Int.serializer())
    val Provider = requiredTransient<GenericProvider<*>>("provider")

    @get:JvmName("idAttr") val id get() = Id
    @get:JvmName("kindAttr") val kind get() = Kind
    @get:JvmName("priorityAttr") val priority get() = Priority
    @get:JvmName("providerAttr") val provider get() = Provider
  }

  val id: ToolchainProviderId by Companion.Id
  val kind: ToolchainKind by Companion.Kind
  val priority: Int by Companion.Priority
  val provider: GenericProvider<*> by Companion.Provider

  /**
   * Being sealed, it can only be implemented in this package and module; ProjectRoot and Host are
   * the implementations here.
   */
  sealed interface GenericProvider<T> {
    suspend fun provide(owner: T): Flow<List<ToolchainDescription>>
  }

  /**
   * provide just calls impl; equality of two ProjectRoot values compares the lambda references.
   */
  data class ProjectRoot(private val impl: suspend (owner: SharedProjectRootEntity) -> Flow<List<ToolchainDescription>>) : GenericProvider<SharedProjectRootEntity> {
    override suspend fun provide(owner: SharedProjectRootEntity): Flow<List<ToolchainDescription>> {
      return impl(owner)
    }

  }

  /**
   * The owner type is written fully qualified because the nested Host class would otherwise shadow
   * it.
   */
  data class Host(private val impl: suspend (owner: fleet.common.topology.Host) -> Flow<List<ToolchainDescription>>) : GenericProvider<fleet.common.topology.Host> {
    override suspend fun provide(owner: fleet.common.topology.Host): Flow<List<ToolchainDescription>> {
      return impl(owner)
    }
  }
}
