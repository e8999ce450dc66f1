/*
 * A parameterless predicate that simply returns the result of hasFollowers().
 */
package fleet.frontend.places

import fleet.frontend.following.hasFollowers

object PlaceCollectionInterlineEntityPublishSharedPlacesCollectionInterlineEntityWorkerClosure2: () -> Boolean {
  override fun invoke(): Boolean {
    return hasFollowers()
  }
}
