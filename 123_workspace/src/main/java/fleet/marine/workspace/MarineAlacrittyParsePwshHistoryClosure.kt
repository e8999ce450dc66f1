/*
 * Predicate that keeps a history line only when it is not blank.
 */
package fleet.marine.workspace

internal object MarineAlacrittyParsePwshHistoryClosure : (String) -> Boolean {
  override fun invoke(it: String) = it.isNotBlank()
}
