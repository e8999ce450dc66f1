package fleet.common.places

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.Location
import fleet.api.codeinsight.ProtocolIcon

/**
 * A new place leading to [location], shown as [displayName] with [displayIcon]. A place holds no nested places,
 * so [children] must be empty.
 */
fun ChangeScope.createPlace(
  location: Location,
  displayName: String,
  displayIcon: ProtocolIcon?,
  children: List<PlaceEntity>,
): PlaceEntity {
  require(children.isEmpty()) { "a place holds no nested places" }
  return createPlace(location = location, title = displayName, icon = displayIcon, lineStartOffset = null, linePreviewText = null)
}
