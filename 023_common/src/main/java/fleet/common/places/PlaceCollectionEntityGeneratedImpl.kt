package fleet.common.places

import com.jetbrains.rhizomedb.Entity

/**
 * The entity the generated schema makes for an eid: [PlaceCollectionEntity] reads its attributes
 * through its own entity type, so the schema's ids are not needed here.
 */
@Suppress("FunctionName", "UNUSED_PARAMETER")
internal fun PlaceCollectionEntityGeneratedImpl(eid: Int, initialized: Boolean, entitySchema: PlaceCollectionEntityGeneratedSchema): Entity =
  PlaceCollectionEntity(eid)
