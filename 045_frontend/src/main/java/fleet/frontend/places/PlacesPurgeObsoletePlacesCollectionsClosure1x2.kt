/*
 * Narrows an entity-based interline to its PlaceCollectionInterlineEntity, or returns null when
 * the backing entity is of any other type.
 */
package fleet.frontend.places

import fleet.frontend.editor.components.EntityBasedInterline

internal object PlacesPurgeObsoletePlacesCollectionsClosure1x2 : (EntityBasedInterline) -> PlaceCollectionInterlineEntity? {
  override fun invoke(it: EntityBasedInterline): PlaceCollectionInterlineEntity? {
    val entity = it.entity
    if (entity is PlaceCollectionInterlineEntity) {
      return entity
    }
    return null
  }
}
