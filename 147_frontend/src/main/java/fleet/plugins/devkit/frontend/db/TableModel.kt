/*
 * A generic table whose rows hold cells of type I, with a header that may be null.
 */
package fleet.plugins.devkit.frontend.db

data class TableModel<H, I>(val header: List<H>?, val data: List<List<I>>)
