/*
 * Appends "Render notebook" to a persistent list of lines and returns the extended list, leaving
 * the input unchanged.
 */
package elnovia.ui.examples

import kotlinx.collections.immutable.PersistentList

internal object NotebookNotebookExampleClosure1x1x1x1x2x1 : (PersistentList<String>) -> PersistentList<String> {
  override fun invoke(lines: PersistentList<String>): PersistentList<String> {
    return lines.add("Render notebook")
  }
}
