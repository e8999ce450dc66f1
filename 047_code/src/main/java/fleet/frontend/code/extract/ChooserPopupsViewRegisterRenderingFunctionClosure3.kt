/*
 * Function object that builds the list model for an expression chooser popup by calling
 * createListModel on the given context.
 */
package fleet.frontend.code.extract

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListModel

internal object ChooserPopupsViewRegisterRenderingFunctionClosure3 :
  (ElnoviaContext, ExpressionChooserPopupEntity) -> ListModel<*> {
  override fun invoke(context: ElnoviaContext, entity: ExpressionChooserPopupEntity): ListModel<*> =
    context.createListModel(entity)
}
