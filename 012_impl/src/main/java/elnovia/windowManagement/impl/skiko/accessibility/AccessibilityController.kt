/*
 * Hands out one cached Accessible per node id, through a map built for concurrent use.
 */
package elnovia.windowManagement.impl.skiko.accessibility

import java.awt.Point
import java.util.concurrent.ConcurrentHashMap

import elnovia.windowManagement.api.AccessibilityNode

class AccessibilityController(val cache: ConcurrentHashMap<Int, Accessible>, val currentScreenLocation: () -> Point) {

   /**
    * The first request for an id creates the entry; later calls reuse it and rebind its controller
    * to this one.
    */
   fun getAccessible(accessibilityNode: AccessibilityNode): Accessible? =
       cache.getOrPut(accessibilityNode.id) { Accessible(accessibilityNode, this) }.also { it.controller = this }
}
