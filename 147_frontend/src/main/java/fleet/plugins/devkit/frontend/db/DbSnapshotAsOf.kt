package fleet.plugins.devkit.frontend.db

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.DbContext

/**
 * Runs [f] on this database snapshot, bound to the thread as the current database, and hands [f] the context it runs
 * in, for the viewer's readers that take the context as their argument.
 */
internal fun <T> DB.asOf(f: (DbContext<DB>) -> T): T {
  val context = DbContext(this)
  return DbContext.withThreadBound(context) { f(context) }
}
