/*
 * Keeps one height per index; setting an index again replaces it.
 */
package elnovia.ui.components

import java.util.HashMap

internal class HeightCacheByIndex {
  private val byIndexHeightMap = HashMap<Int, Int>()

  operator fun set(index: Int, height: Int) {
    byIndexHeightMap[index] = height
  }

  /**
   * Returns null for an index that was never set.
   */
  operator fun get(index: Int) = byIndexHeightMap[index]

  val isEmpty: Boolean
    get() = byIndexHeightMap.isEmpty()
}
