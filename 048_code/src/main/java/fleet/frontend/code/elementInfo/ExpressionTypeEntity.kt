/*
 * Declares a database entity type that holds a required reference to a local range marker and a
 * required string presentation. Each entity property reads its value through the matching
 * attribute in the companion.
 */
package fleet.frontend.code.elementInfo

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.document.LocalRangeMarker

import kotlinx.serialization.builtins.serializer

data class ExpressionTypeEntity(override val eid: Int) : Entity {
  companion object : EntityType<ExpressionTypeEntity>(ExpressionTypeEntity::class, ::ExpressionTypeEntity) {
    val RangeAttr = requiredRef<LocalRangeMarker>("range", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
    val PresentationAttr = requiredValue("presentation", String.serializer())

    /**
     * These getters return the same attribute objects under the JVM names rangeAttrOf and
     * presentationAttrOf.
     */
    @get:JvmName("rangeAttrOf")
    val rangeAttr get() = RangeAttr
    @get:JvmName("presentationAttrOf")
    val presentationAttr get() = PresentationAttr
  }

  val range by RangeAttr
  val presentation by PresentationAttr
}
