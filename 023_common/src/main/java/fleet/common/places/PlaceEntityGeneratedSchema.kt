package fleet.common.places

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

/**
 * The attribute ids of PlaceEntity found at registration, in the order the registrar passes them.
 */
public class PlaceEntityGeneratedSchema(
  public val uidAttr: Long,
  public val accessAttr: Long,
  public val fileAddressPresentationAttr: Long,
  public val filtersAttr: Long,
  public val iconAttr: Long,
  public val linePreviewAttr: Long,
  public val lineStartOffsetAttr: Long,
  public val originalLineAttr: Long,
  public val originalPreviewRangeAttr: Long,
  public val originalRangeAttr: Long,
  public val placeAttr: Long,
  public val rangeMarkerAttr: Long,
  public val requiresOffsetsPatchingAttr: Long,
  public val targetsAttr: Long,
  public val titleAttr: Long,
  public val ucpEndAttr: Long,
  public val ucpStartAttr: Long,
) : EntityFactory {
  public override fun create(eid: Int, initialized: Boolean): Entity = PlaceEntityGeneratedImpl(eid, initialized, this)
}
