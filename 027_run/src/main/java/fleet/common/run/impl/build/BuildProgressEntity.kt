/*
 * Defines a durable entity whose companion registers its attributes with serializers and indexing,
 * while the instance properties read those attributes for the entity's eid through delegation.
 */
package fleet.common.run.impl.build

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Indexing

import fleet.api.BuildProgressId
import fleet.api.BuildResult
import fleet.api.FileAddress
import fleet.common.run.api.output.EntityWithOutput
import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.serializer

data class BuildProgressEntity(override val eid: Int) : EntityWithOutput {

  companion object : DurableEntityType<BuildProgressEntity>(BuildProgressEntity::class, ::BuildProgressEntity) {
    /**
     * Indexed as unique, so a given id value belongs to at most one entity.
     */
    val IdAttr: Required<BuildProgressId> = requiredValue("id", BuildProgressId.serializer(), Indexing.UNIQUE)
    /**
     * Indexed but not unique, so several entities may share one config file address.
     */
    val ConfigFileAddressAttr: Required<FileAddress> =
      requiredValue("configFileAddress", FileAddress.serializer(), Indexing.INDEXED)
    /**
     * Optional attributes, here and for the last event id, may be absent, which shows as null in
     * the matching properties.
     */
    val BuildResultAttr: Optional<BuildResult> = optionalValue("buildResult", BuildResult.serializer())

    val TitleAttr: Required<String> = requiredValue("title", String.serializer())
    val LastReceivedEventIdAttr: Optional<Long> = optionalValue("lastReceivedEventId", Long.serializer())
  }

  val id: BuildProgressId by IdAttr
  val configFileAddress: FileAddress by ConfigFileAddressAttr
  val buildResult: BuildResult? by BuildResultAttr
  val title: String by TitleAttr
  val lastReceivedEventId: Long? by LastReceivedEventIdAttr
}
