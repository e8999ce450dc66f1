/*
 * Supplies a callback that does nothing when invoked.
 */
package fleet.git.frontend

internal object GitSyncListViewSyncListModelClosure2 : () -> Unit {
  override fun invoke() {}
}
