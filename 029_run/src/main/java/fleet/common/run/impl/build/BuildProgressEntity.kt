/*
 * Defines a database entity that tracks one build's progress: its unique id, an indexed config
 * file address, an optional result, a title and an optional last received event id. The companion
 * declares one attribute per property. It hands DurableEntityType the constructor of the private
 * data class, whose properties delegate reads and writes to those attributes.
 */
package fleet.common.run.impl.build

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Indexing
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer
import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.Unique

import fleet.api.BuildProgressId
import fleet.api.BuildResult
import fleet.api.FileAddress
import fleet.common.run.api.output.EntityWithOutput

interface BuildProgressEntity: EntityWithOutput {
  /**
   * Paired with Indexing.UNIQUE on idAttr below, so no two entities may hold the same id.
   */
  @Unique
  var id: BuildProgressId

  @Indexed
  var configFileAddress: FileAddress
  /**
   * Nullable properties are backed by optionalValue attributes, non-null ones by requiredValue.
   */
  var buildResult: BuildResult?

  var title: String
  var lastReceivedEventId: Long?

  /** The attributes of the properties above, under the registrar's idents. */
  companion object : DurableEntityType<BuildProgressEntity>(BuildProgressEntity::class, ::BuildProgressEntityData) {
    val idAttr = requiredValue("id", BuildProgressId.serializer(), Indexing.UNIQUE)
    val configFileAddressAttr = requiredValue("configFileAddress", FileAddress.serializer(), Indexing.INDEXED)
    val buildResultAttr = optionalValue("buildResult", BuildResult.serializer())
    val titleAttr = requiredValue("title", String.serializer())
    val lastReceivedEventIdAttr = optionalValue("lastReceivedEventId", Long.serializer())
  }
}

/** The entity made for [BuildProgressEntity]'s type: its properties read and write the type's attributes. */
private data class BuildProgressEntityData(override val eid: EID) : BuildProgressEntity {
  override var id: BuildProgressId by BuildProgressEntity.idAttr
  override var configFileAddress: FileAddress by BuildProgressEntity.configFileAddressAttr
  override var buildResult: BuildResult? by BuildProgressEntity.buildResultAttr
  override var title: String by BuildProgressEntity.titleAttr
  override var lastReceivedEventId: Long? by BuildProgressEntity.lastReceivedEventIdAttr
}
