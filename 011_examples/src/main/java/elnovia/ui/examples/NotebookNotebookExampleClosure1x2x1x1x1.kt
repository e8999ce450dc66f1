/*
 * Ignores the list it is given and always returns a new empty persistent list, which clears
 * whatever it updates.
 */
package elnovia.ui.examples

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf

internal object NotebookNotebookExampleClosure1x2x1x1x1 : (PersistentList<Int>) -> PersistentList<Int> {
  override fun invoke(it: PersistentList<Int>): PersistentList<Int> {
    return persistentListOf()
  }
}
