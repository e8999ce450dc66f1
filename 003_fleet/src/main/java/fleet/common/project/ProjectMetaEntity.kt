/*
 * Defines a durable database entity that stores one keyed JSON project setting for an owner UID,
 * optionally linked to a shared project root. Fields are read through attribute delegates declared
 * in the companion object, and the effective value prefers the overridden JSON over the base JSON.
 */
package fleet.common.project

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Presentable
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.get
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.DurableEntityType
import fleet.util.UID
import kotlinx.serialization.builtins.PairSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement

data class ProjectMetaEntity(override val eid: EID) : Entity, Presentable {
  val key: String by Key

  val baseValue: JsonElement? by BaseValue

  val overriddenValue: JsonElement? by OverriddenValue
  val configuratorId: ConfiguratorId? by Configurator
  /**
   * Uses baseValue only when overriddenValue is null, and is null when both are unset.
   */
  val actualValue: JsonElement?
    get() = overriddenValue ?: baseValue

  /**
   * Shows the project root when the reference is set, otherwise the owner id, followed by the key.
   */
  override fun getPresentableText(): String =
    "${this@ProjectMetaEntity[ProjectRoot] ?: this@ProjectMetaEntity[OwnerId]} $key"

  companion object : DurableEntityType<ProjectMetaEntity>(ProjectMetaEntity::class, ::ProjectMetaEntity) {
    val OwnerId = requiredValue("ownerId", UID.serializer(), Indexing.INDEXED)
    val ProjectRoot = optionalRef<SharedProjectRootEntity>("projectRoot", RefFlags.CASCADE_DELETE_BY)
    val Key = requiredValue("key", String.serializer(), Indexing.INDEXED)
    /**
     * The unique index on the owner and key pair allows at most one entity for each owner and key
     * combination.
     */
    val OwnerKeyIndex = requiredValue("ownerKeyIndex", PairSerializer(UID.serializer(), String.serializer()), Indexing.UNIQUE)
    val BaseValue = optionalValue("baseValue", JsonElement.serializer())
    val OverriddenValue = optionalValue("overriddenValue", JsonElement.serializer())
    val Configurator = optionalValue("configuratorId", ConfiguratorId.serializer())
  }
}
