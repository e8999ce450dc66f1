/*
 * Orders elements by their DocumentComponent order; each element is cast, so a non-component
 * throws ClassCastException.
 */
package fleet.common.document

import andel.editor.DocumentComponent

class DbMutableDocumentUpdateComponentsInlinedSortedByClosure<T> : Comparator<T> {
  override fun compare(a: T, b: T): Int {
    return compareValues((a as DocumentComponent).order, (b as DocumentComponent).order)
  }
}
