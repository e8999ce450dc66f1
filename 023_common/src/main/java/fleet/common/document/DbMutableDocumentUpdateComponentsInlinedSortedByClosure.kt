/*
 * Comparator that sorts items in ascending order of their DocumentComponent order.
 */
package fleet.common.document

import andel.editor.DocumentComponent

class DbMutableDocumentUpdateComponentsInlinedSortedByClosure<T> : Comparator<T> {
  /**
   * An order of 2 against 5 gives a negative result, so 2 sorts first.
   */
  override fun compare(a: T, b: T): Int = (a as DocumentComponent).order compareTo (b as DocumentComponent).order
}
