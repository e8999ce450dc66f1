/*
 * Exposes PlaceEntity's mutable place by delegating every KMutableProperty1 member to
 * PlaceEntity::place.
 */
package fleet.common.document

import fleet.common.places.Place
import fleet.common.places.PlaceEntity
import kotlin.reflect.KMutableProperty1

internal object DocumentApiImplGetOrCreateDocumentEntityClosure1x8 : KMutableProperty1<PlaceEntity, Place> by PlaceEntity::place
