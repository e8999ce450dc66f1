package fleet.frontend.code.daemon.ui

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.listCursor

/**
 * The index of the choice under the list cursor, or null when there is no cursor.
 */
internal class MainChoiceRendererRenderCursorClosure1x2x1(private val listModel: ListModel<Int>) : (ElnoviaContext) -> Int? {
  override fun invoke(scope: ElnoviaContext): Int? = scope.listCursor(listModel)?.item
}
