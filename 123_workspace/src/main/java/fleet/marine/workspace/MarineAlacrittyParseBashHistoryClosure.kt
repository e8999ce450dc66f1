/*
 * Predicate that keeps a history line only when it has non-whitespace text.
 */
package fleet.marine.workspace

internal object MarineAlacrittyParseBashHistoryClosure : (String) -> Boolean {
  override fun invoke(it: String) = it.isNotBlank()
}
