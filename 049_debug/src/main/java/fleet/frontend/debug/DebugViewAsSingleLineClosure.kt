/*
 * Predicate that is true only when the given line is empty.
 */
package fleet.frontend.debug

internal object DebugViewAsSingleLineClosure : (String) -> Boolean {
  override fun invoke(line: String): Boolean {
    return line.isEmpty()
  }
}
