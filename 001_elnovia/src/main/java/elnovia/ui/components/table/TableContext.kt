/*
 * Gathers table rows as lists of layout builders and forwards every other context call to the
 * parent. Each row must supply exactly width cells. collect hands the rows over once and then
 * marks the context disposed.
 */
package elnovia.ui.components.table

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ui.core.LayoutBuilder
import elnovia.ui.core.ElnoviaDsl
import elnovia.ui.core.collectLayoutBuilders

@ElnoviaDsl
class TableContext(
    private val parentContext: ElnoviaContext,
    val width: Int
) : ElnoviaContext by parentContext {
    private var children: ArrayList<List<LayoutBuilder>>? = arrayListOf()

    @Composable fun row(builder: @Composable ElnoviaContext.() -> Unit) {
        val children = collectLayoutBuilders(builder)
        require(children.size == width)
        this.children!!.add(children)
    }

    fun collect(): ArrayList<List<LayoutBuilder>> {
        require(children != null) { "Table context was disposed" }
        val res = children!!
        children = null
        return res
    }
}
