/*
 * Orders background ids by collecting, for each id, the ids seen below and above it in stacks,
 * then comparing pairs by that recorded z-order. recordZIndex must run before sorting, since
 * compare reads zIndexMap. Pairs with no recorded relation fall back to putting selection colors
 * on top, then to color string order.
 */
package elnovia.ui.components.editor

import androidx.compose.ui.graphics.Color

class BackgroundIds(val selectionColors: Set<Color>): Comparator<Pair<Int, Color?>> {
    var idCounter = 0
    var ongoingBackgrounds = mutableMapOf<Background, Pair<Int, Long>>()
    private val zIndexMap = mutableMapOf<BackgroundId, Pair<MutableSet<BackgroundId>, MutableSet<BackgroundId>>>()

    fun recordZIndex(backgroundToId: Map<Background, BackgroundId>, backgroundStack: List<Background>) {
        for ((backgroundInfo, id) in backgroundToId) {
            val background = backgroundInfo
            if (background in backgroundStack) {
                val (lowerBg, upperBg) = backgroundStack.splitByElement(background)
                // Neighbours are looked up through backgroundToId, so stack entries without an id
                // are dropped by mapNotNull.
                val lowerBgIds = lowerBg.mapNotNull { backgroundToId[it] }
                val upperBgIds = upperBg.mapNotNull { backgroundToId[it] }

                // Sets accumulate across calls, so relations from earlier stacks persist and merge
                // with new ones.
                if (id in zIndexMap) {
                    zIndexMap[id]!!.first.addAll(lowerBgIds)
                    zIndexMap[id]!!.second.addAll(upperBgIds)
                } else {
                    zIndexMap[id] = lowerBgIds.toMutableSet() to upperBgIds.toMutableSet()
                }
            }
        }
    }

    // Recorded z-order wins first, then selection colors go on top
    override fun compare(idToColor1: Pair<BackgroundId, Color?>, idToColor2: Pair<BackgroundId, Color?>): Int {
        val (id1, color1) = idToColor1
        val (id2, color2) = idToColor2
        // A relation recorded on either side decides. For example, if id 3 has id 5 in its lower
        // set, compare((3, c), (5, d)) returns 1, placing 3 after 5.
        if (id1 in zIndexMap) {
            val (lowerSet, higherSet) = zIndexMap[id1]!!
            if (lowerSet.contains(id2)) return 1
            if (higherSet.contains(id2)) return -1
        }
        if (id2 in zIndexMap) {
            val (lowerSet, higherSet) = zIndexMap[id2]!!
            if (lowerSet.contains(id1)) return -1
            if (higherSet.contains(id1)) return 1
        }

        // When both colors are selection colors, the string fallback below orders them.
        if (color1 in selectionColors && color2 !in selectionColors) return 1
        if (color2 in selectionColors && color1 !in selectionColors) return -1

        return color1.toString().compareTo(color2.toString()) // Fallback for a deterministic order
    }
}
