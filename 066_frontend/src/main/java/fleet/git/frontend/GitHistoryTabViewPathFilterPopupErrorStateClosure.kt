/*
 * Supplies an error-state predicate that always returns false.
 */
package fleet.git.frontend

internal object GitHistoryTabViewPathFilterPopupErrorStateClosure : () -> Boolean {
  override fun invoke(): Boolean = false
}
