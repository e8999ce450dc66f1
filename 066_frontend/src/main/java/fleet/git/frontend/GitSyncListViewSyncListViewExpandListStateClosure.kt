package fleet.git.frontend

// Initial value of the expand state: the commit list starts expanded.
internal object GitSyncListViewSyncListViewExpandListStateClosure : () -> Boolean {
  /**
   * Returning true means a fresh state cell shows the list open until the user collapses it.
   */
  override fun invoke(): Boolean = true
}
