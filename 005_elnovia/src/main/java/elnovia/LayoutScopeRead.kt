package elnovia

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope

/*
 * read inside the content of a Box or a Row: the scopes that the view-context layouts give their content are view
 * contexts too, and read through them; any other scope reads through the root context.
 */

/** The value of [cell], read in the view context of this box's content. */
fun <T> BoxScope.read(cell: Cell<T>): T = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).read(cell)

/** The value of [cell], read in the view context of this row's content. */
fun <T> RowScope.read(cell: Cell<T>): T = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).read(cell)

/** The value of [cell], read in the view context of this column's content. */
fun <T> ColumnScope.read(cell: Cell<T>): T = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).read(cell)
