/*
 * Predicate that filters out blank history lines, keeping the rest unchanged.
 */
package fleet.marine.workspace

internal object MarineAlacrittyParseZshHistoryClosure2 : (String) -> Boolean {
  override fun invoke(it: String) = it.isNotBlank()
}
