package fleet.common.places

import andel.text.TextRange
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.codeinsight.Access
import fleet.api.codeinsight.ProtocolIcon
import fleet.api.codeinsight.UsagesTargetPresentation
import fleet.common.document.SharedRangeMarker
import fleet.util.UID

class PlaceEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: PlaceEntityGeneratedSchema
): BaseEntity(eid, PlaceEntity::class, initialized), PlaceEntity {
  override var uid: UID
    get() = RTget(entitySchema.uidAttr) as UID
    set(value) { RTset(entitySchema.uidAttr, value) }
  override var access: Access?
    get() = RTget<Any?>(entitySchema.accessAttr) as Access?
    set(value) { RTset(entitySchema.accessAttr, value) }
  override var fileAddressPresentation: String
    get() = RTget(entitySchema.fileAddressPresentationAttr) as String
    set(value) { RTset(entitySchema.fileAddressPresentationAttr, value) }
  override var filters: Set<PlacesFilterEntity>
    get() = RTget(entitySchema.filtersAttr) as Set<PlacesFilterEntity>
    set(value) { RTset(entitySchema.filtersAttr, value) }
  override var icon: ProtocolIcon?
    get() = RTget<Any?>(entitySchema.iconAttr) as ProtocolIcon?
    set(value) { RTset(entitySchema.iconAttr, value) }
  override var linePreview: String?
    get() = RTget<Any?>(entitySchema.linePreviewAttr) as String?
    set(value) { RTset(entitySchema.linePreviewAttr, value) }
  override var lineStartOffset: Long?
    get() = (RTget<Any?>(entitySchema.lineStartOffsetAttr) as Number?)?.toLong()
    set(value) { RTset(entitySchema.lineStartOffsetAttr, value) }
  override var originalLine: Long?
    get() = (RTget<Any?>(entitySchema.originalLineAttr) as Number?)?.toLong()
    set(value) { RTset(entitySchema.originalLineAttr, value) }
  override var originalPreviewRange: TextRange?
    get() = RTget<Any?>(entitySchema.originalPreviewRangeAttr) as TextRange?
    set(value) { RTset(entitySchema.originalPreviewRangeAttr, value) }
  override var originalRange: TextRange
    get() = RTget(entitySchema.originalRangeAttr) as TextRange
    set(value) { RTset(entitySchema.originalRangeAttr, value) }
  override var place: Place
    get() = RTget(entitySchema.placeAttr) as Place
    set(value) { RTset(entitySchema.placeAttr, value) }
  override var rangeMarker: SharedRangeMarker?
    get() = RTget<Any?>(entitySchema.rangeMarkerAttr) as SharedRangeMarker?
    set(value) { RTset(entitySchema.rangeMarkerAttr, value) }
  override var requiresOffsetsPatching: Boolean
    get() = RTget(entitySchema.requiresOffsetsPatchingAttr) as Boolean
    set(value) { RTset(entitySchema.requiresOffsetsPatchingAttr, value) }
  override var targets: List<UsagesTargetPresentation>
    get() = RTget(entitySchema.targetsAttr) as List<UsagesTargetPresentation>
    set(value) { RTset(entitySchema.targetsAttr, value) }
  override var title: String
    get() = RTget(entitySchema.titleAttr) as String
    set(value) { RTset(entitySchema.titleAttr, value) }
  override var ucpEnd: Int?
    get() = (RTget<Any?>(entitySchema.ucpEndAttr) as Number?)?.toInt()
    set(value) { RTset(entitySchema.ucpEndAttr, value) }
  override var ucpStart: Int?
    get() = (RTget<Any?>(entitySchema.ucpStartAttr) as Number?)?.toInt()
    set(value) { RTset(entitySchema.ucpStartAttr, value) }
}
