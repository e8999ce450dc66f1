/*
 * Renders query results as a table from a State of TableModel. ResultHeaderCell draws the String
 * headers and ResultValueCell draws the Any? values. Both renderers are objects passed with an
 * empty capture array.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.runtime.State
import kotlin.Unit
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

internal object DatabaseQueryQueryResultClosure1x1 : Function2<ElnoviaContext, State<TableModel<String, Any?>>, Unit> {
  override fun invoke(context: ElnoviaContext, model: State<TableModel<String, Any?>>) {
    Runtime.enterScope(context, 86)
    context.table<String, Any?>(model,
                                Runtime.closure(emptyArray(), ResultHeaderCell),
                                Runtime.closure(emptyArray(), ResultValueCell))
    Unit
    Runtime.exitScope(context)
  }
}
