/*
 * Defines a persisted database entity that describes one place, along with the attribute
 * descriptors that store its data. Each property of the entity class reads its value through a
 * delegate to an attribute declared in the companion object. That companion also acts as the
 * entity type and supplies the constructor. Value attributes carry a kotlinx serializer for their
 * stored type, while reference attributes point at other entities.
 */
package fleet.common.places

import andel.text.TextRange
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.api.codeinsight.Access
import fleet.api.codeinsight.ProtocolIcon
import fleet.api.codeinsight.UsagesTargetPresentation
import fleet.common.document.SharedRangeMarker
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Holds only the entity id; every other property is read from the database through its attribute.
 */
data class PlaceEntity(override val eid: Int) : Entity {
  val title: String by TitleAttr
  val linePreview: String? by LinePreviewAttr
  val icon: ProtocolIcon? by IconAttr
  val originalLine: Long? by OriginalLineAttr
  val lineStartOffset: Long? by LineStartOffsetAttr
  val ucpStart: Int? by UcpStartAttr
  val ucpEnd: Int? by UcpEndAttr
  val originalRange: TextRange by OriginalRangeAttr
  val originalPreviewRange: TextRange? by OriginalPreviewRangeAttr
  val requiresOffsetsPatching: Boolean by RequiresOffsetsPatchingAttr
  val place: Place by PlaceAttr
  val fileAddressPresentation: String by FileAddressPresentationAttr
  val rangeMarker: SharedRangeMarker? by RangeMarkerAttr
  val filters: Set<PlacesFilterEntity> by FiltersAttr
  val targets: List<UsagesTargetPresentation> by TargetsAttr
  val access: Access? by AccessAttr

  /**
   * Required attributes back the non-nullable properties and optional ones back the nullable
   * properties, so the two must stay in step whenever a property's type changes.
   */
  companion object : DurableEntityType<PlaceEntity>(PlaceEntity::class, ::PlaceEntity) {
    val TitleAttr = requiredValue("title", String.serializer())
    val LinePreviewAttr = optionalValue("linePreview", String.serializer())
    val IconAttr = optionalValue("icon", ProtocolIcon.serializer())
    val OriginalLineAttr = optionalValue("originalLine", Long.serializer())
    val LineStartOffsetAttr = optionalValue("lineStartOffset", Long.serializer())
    val UcpStartAttr = optionalValue("ucpStart", Int.serializer())
    val UcpEndAttr = optionalValue("ucpEnd", Int.serializer())

    val OriginalRangeAttr = requiredValue("originalRange", TextRange.serializer())
    val OriginalPreviewRangeAttr = optionalValue("originalPreviewRange", TextRange.serializer())

    val RequiresOffsetsPatchingAttr = requiredValue("requiresOffsetsPatching", Boolean.serializer())

    // indexed so entities can be looked up by their place
    val PlaceAttr = requiredValue("place", Place.serializer(), Indexing.INDEXED)

    val FileAddressPresentationAttr = requiredValue("fileAddressPresentation", String.serializer())
    /**
     * These two refer to other entities instead of storing a serialized value; the many-valued ref
     * backs the Set-typed filters property.
     */
    val RangeMarkerAttr = optionalRef<SharedRangeMarker>("rangeMarker")
    val FiltersAttr = manyRef<PlacesFilterEntity>("filters")
    /**
     * The whole list is stored as one serialized value rather than as separate entries.
     */
    val TargetsAttr = requiredValue("targets", ListSerializer(UsagesTargetPresentation.serializer()))
    val AccessAttr = optionalValue("access", Access.serializer())

  }
}
