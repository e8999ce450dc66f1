/*
 * Keeps a grouping tree of places in step with each new list of places. Places missing from the
 * list are pruned, and new ones are inserted along a path of grouping keys. Each place's uid maps
 * to the key path stored in builder.placesInTree, and pruning relies on that path. Unit signals go
 * to flow as the tree changes.
 */
package fleet.frontend.ui.places

import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.places.PlaceEntity
import fleet.frontend.places.GroupingRule
import fleet.kernel.deprecatedUid
import kotlinx.collections.immutable.persistentHashMapOf
import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.FlowCollector

internal class ActualTreeFlowCollector<T>(private val flow : FlowCollector<Unit>, private val builder : PlacesTreeBuilder, private val rules : List<GroupingRule<*>>) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    var i = 0
    val places = value as List<PlaceEntity>
    val newPlacesSet = places.mapNotNull { it.takeIfExists()?.deprecatedUid() }.toHashSet()
    // Uids still present in the tree but absent from the new list are removed by their stored key
    // path.
    val obsoletePlacesSet = builder.placesInTree.keys.minus(newPlacesSet)
    obsoletePlacesSet.forEach { placeUid ->
      val keyPath = builder.placesInTree[placeUid] ?: return@forEach
      builder.root = builder.root.removePath(keyPath)
      builder.placesInTree = builder.placesInTree.remove(placeUid)
    }
    for (place in places) {
      // Places already in the tree are skipped, so their paths never change here.
      if(!place.exists() || builder.placesInTree.containsKey(place.deprecatedUid())) continue
      val ruleKeys = rules.flatMap { rule ->
        rule.calcGroupingKeys(place).map { rule to it }
      }
      // precreate nodes
      val pathNodes = ruleKeys.runningFold(builder.root) { prevNode, (rule, key) ->
        prevNode.children[key] ?: Node((rule as GroupingRule<Any?>).createNodeBuilder(key), persistentHashMapOf())
      }

      if(place.exists()){
        builder.placesInTree =
          builder.placesInTree.put(place.deprecatedUid(), ruleKeys.map { it.second } )
        //build the tree from the leaf up to the root, knowing all the parts
        builder.root = pathNodes.reduceRightIndexed { i, node, acc ->
          node.copy(children = node.children.put(ruleKeys[i].second, acc))
        }
        i++
        if (i % 15 == 0) {
          yield()
          flow.emit(Unit)
        }
      }
    }
    // A last signal follows even when nothing changed.
    flow.emit(Unit)
  }
}
