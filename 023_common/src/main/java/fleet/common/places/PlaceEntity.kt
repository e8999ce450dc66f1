/*
 * Declares the fields of a shared entity for one found place: its title, its line preview and
 * icon, its offsets and ranges, and the filters and targets it belongs to.
 */
package fleet.common.places

import andel.text.TextRange

import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.Many

import fleet.api.codeinsight.Access
import fleet.api.codeinsight.ProtocolIcon
import fleet.api.codeinsight.UsagesTargetPresentation
import fleet.common.document.SharedRangeMarker
import fleet.kernel.SharedEntity

interface PlaceEntity : SharedEntity {
    var title: String
    var linePreview: String?
    var icon: ProtocolIcon?
    var originalLine: Long?
    var lineStartOffset: Long?
    var ucpStart: Int?
    var ucpEnd: Int?
    var originalRange: TextRange
    var originalPreviewRange: TextRange?

    var requiresOffsetsPatching: Boolean

    @Indexed
    var place: Place
    var fileAddressPresentation: String
    var rangeMarker: SharedRangeMarker?
    @Many var filters: Set<PlacesFilterEntity>
    var targets: List<UsagesTargetPresentation>
    var access: Access?
}
