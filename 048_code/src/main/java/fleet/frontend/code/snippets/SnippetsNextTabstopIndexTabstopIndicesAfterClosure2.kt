/*
 * Predicate that keeps a tabstop index only when its destructured second component is true.
 */
package fleet.frontend.code.snippets

internal object SnippetsNextTabstopIndexTabstopIndicesAfterClosure2 : (TabstopIndex) -> Boolean {
  override fun invoke(index: TabstopIndex): Boolean {
    val (_, isTabstop) = index
    return isTabstop
  }
}
