/*
 * Orders typing assists by priority, lowest value first.
 */
package fleet.frontend.editor.typing

class TypingAssistsLookupTypingAssistsInlinedSortedByClosure : Comparator<TypingAssist> {
  override fun compare(a: TypingAssist, b: TypingAssist): Int {
    return compareValues(a.priority, b.priority)
  }
}
