/*
 * Stores one JSON-valued project setting per entity in the durable database, addressed by an owner
 * id and a string key, and optionally linked to a shared project root. The companion declares the
 * attributes, the instance properties read them, and actualValue combines the base and overridden
 * values.
 */
package fleet.common.project

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Presentable
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.getOptional
import com.jetbrains.rhizomedb.getRequired

import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.DurableEntityType
import fleet.util.UID

import kotlinx.serialization.builtins.PairSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement

data class ProjectMetaEntity(override val eid: Int) : Entity, Presentable {

  companion object : DurableEntityType<ProjectMetaEntity>(ProjectMetaEntity::class, ::ProjectMetaEntity) {
    val ownerId = requiredValue("ownerId", UID.serializer(), Indexing.INDEXED)
    val projectRoot = optionalRef<SharedProjectRootEntity>("projectRoot", RefFlags.CASCADE_DELETE_BY)
    val key = requiredValue("key", String.serializer(), Indexing.INDEXED)

    /**
     * Indexed as unique, so no two entities may hold the same owner/key pair, unlike ownerId and
     * key, which are only indexed separately.
     */
    val ownerKeyIndex = requiredValue("ownerKeyIndex", PairSerializer(UID.serializer(), String.serializer()), Indexing.UNIQUE)
    val baseValue = optionalValue("baseValue", JsonElement.serializer())
    val overriddenValue = optionalValue("overriddenValue", JsonElement.serializer())
    val configurator = optionalValue("configuratorId", ConfiguratorId.serializer())
  }

  val key: String by Companion.key

  val baseValue: JsonElement? by Companion.baseValue

  val overriddenValue: JsonElement? by Companion.overriddenValue

  val configuratorId: ConfiguratorId? by configurator

  // An overridden value takes precedence over the base one.
  val actualValue: JsonElement? get() = overriddenValue ?: baseValue

  /**
   * Prints the linked project root when one is set, otherwise the required owner id, followed by a
   * space and the key.
   */
  override val presentableText: String
    get() = "${getOptional(projectRoot) ?: getRequired(ownerId)} $key"
}
