/*
 * Filter predicate that returns the second component of a tabstop index, so only entries flagged
 * as tabstops pass.
 */
package fleet.frontend.code.snippets

internal object SnippetsPreviousTabstopIndexTabstopIndicesBeforeClosure2 : (TabstopIndex) -> Boolean {

  override fun invoke(index: TabstopIndex): Boolean {
    val (_, isTabstop) = index
    return isTabstop
  }

}
