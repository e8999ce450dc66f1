/*
 * Declares a durable rule that ties a toolchain key to a kind, a set of media types and a set of
 * configurators, plus an optional flag. Instance properties read through delegates bound to the
 * companion's attributes, and the lowercase getters expose the same attributes under separate JVM
 * names.
 */
package fleet.toolchain.common.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.api.workspace.document.MediaType
import fleet.common.fs.ConfiguratorId
import fleet.kernel.DurableEntityType
import fleet.toolchain.protocol.ToolchainKey
import fleet.toolchain.protocol.ToolchainKind
import kotlinx.serialization.builtins.serializer

data class ToolchainBindRuleEntity(override val eid: EID) : Entity {
  val key: ToolchainKey by Key
  val kind: ToolchainKind by Kind
  val mediaTypes: Set<MediaType> by MediaTypes
  val optional: Boolean by Optional
  val configurators: Set<ConfiguratorId> by Configurators

  companion object : DurableEntityType<ToolchainBindRuleEntity>(ToolchainBindRuleEntity::class, ::ToolchainBindRuleEntity) {
    /**
     * UNIQUE on key allows at most one rule per toolchain key, while kind is only INDEXED, so
     * several rules can share a kind and be found by it.
     */
    val Key = requiredValue("key", ToolchainKey.serializer(), Indexing.UNIQUE)
    val Kind = requiredValue("kind", ToolchainKind.serializer(), Indexing.INDEXED)

    /**
     * manyValues makes this a set-valued attribute, and it is indexed so that rules can be found
     * by media type.
     */
    val MediaTypes = manyValues("mediaTypes", MediaType.serializer(), Indexing.INDEXED)
    // defaults to false when not set
    val Optional = requiredValue("optional", Boolean.serializer()) { false }
    /**
     * Unlike mediaTypes, this set is declared without an indexing argument.
     */
    val Configurators = manyValues("configurators", ConfiguratorId.serializer())

    @get:JvmName("keyAttr") val key get() = Key
    @get:JvmName("kindAttr") val kind get() = Kind
    @get:JvmName("mediaTypesAttr") val mediaTypes get() = MediaTypes
    @get:JvmName("optionalAttr") val optional get() = Optional
    @get:JvmName("configuratorsAttr") val configurators get() = Configurators
  }
}
