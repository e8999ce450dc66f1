/*
 * Orders map entries by their nullable String keys; null keys sort before any string.
 */
package fleet.toolchain.frontend.impl

class ToolchainGotoProviderSearchInvokeInlinedSortedByClosure2x1<T> : Comparator<Any> {
  override fun compare(o1: Any, o2: Any): Int {
    val a = (o1 as Map.Entry<*, *>).key as String?
    val b = (o2 as Map.Entry<*, *>).key as String?
    return compareValues(a, b)
  }
}
