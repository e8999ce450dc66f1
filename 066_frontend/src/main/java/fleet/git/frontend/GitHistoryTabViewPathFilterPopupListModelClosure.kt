/*
 * Supplies a list-model predicate that always returns true.
 */
package fleet.git.frontend

internal object GitHistoryTabViewPathFilterPopupListModelClosure : () -> Boolean {
  override fun invoke(): Boolean = true
}
