package fleet.plugins.devkit.frontend.db

/**
 * Orders the rows of the entity data table, each a pair of property name and datom, by the
 * property name.
 */
internal class DatabaseViewerEntityEntityDataViewModelCellInvokeInlinedSortedByClosure1x1 : Comparator<List<Any>> {
  override fun compare(a: List<Any>, b: List<Any>): Int =
    compareValues(a[0] as String, b[0] as String)
}
