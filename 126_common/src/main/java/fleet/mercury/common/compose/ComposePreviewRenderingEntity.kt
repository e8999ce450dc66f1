/*
 * Describes one Compose preview render as a durable entity. Its target, update count and image
 * dimensions are read through the attributes declared in its companion.
 */
package fleet.mercury.common.compose

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

data class ComposePreviewRenderingEntity(override val eid: EID) : Entity {
  val targetInfo: ComposePreviewTargetInfo? by TargetInfoAttr
  val updateCount: Long by UpdateCountAttr
  val imageDimensions: ImageDimensions? by ImageDimensionsAttr

  companion object : DurableEntityType<ComposePreviewRenderingEntity>(
    ComposePreviewRenderingEntity::class,
    ::ComposePreviewRenderingEntity
  ) {
    /**
     * JvmName avoids a JVM getter clash with TargetInfoAttr, whose getter would also be
     * getTargetInfoAttr; the two pairs below do the same.
     */
    @get:JvmName("getTargetInfoAttribute") val targetInfoAttr get() = TargetInfoAttr
    val TargetInfoAttr = optionalValue("targetInfo", ComposePreviewTargetInfo.serializer())
    @get:JvmName("getUpdateCountAttribute") val updateCountAttr get() = UpdateCountAttr
    /**
     * Required, so updateCount has no null case, unlike the two optional attributes.
     */
    val UpdateCountAttr = requiredValue("updateCount", Long.serializer())
    @get:JvmName("getImageDimensionsAttribute") val imageDimensionsAttr get() = ImageDimensionsAttr
    val ImageDimensionsAttr = optionalValue("imageDimensions", ImageDimensions.serializer())
  }
}
