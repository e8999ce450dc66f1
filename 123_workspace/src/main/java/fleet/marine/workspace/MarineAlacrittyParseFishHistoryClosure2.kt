/*
 * Predicate that drops empty lines and lines made only of whitespace.
 */
package fleet.marine.workspace

internal object MarineAlacrittyParseFishHistoryClosure2 : (String) -> Boolean {
  override fun invoke(it: String) = it.isNotBlank()
}
