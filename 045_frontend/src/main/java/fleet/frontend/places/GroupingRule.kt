/*
 * Maps a place to grouping keys and builds a tree node per key.
 */
package fleet.frontend.places

import fleet.common.places.PlaceEntity

interface GroupingRule<Key> {
    val priority: Long
    suspend fun calcGroupingKeys(place: PlaceEntity): List<Key>
    fun createNodeBuilder(key: Key): PlacesTreeNodeBuilder
}
