/*
 * Function object that builds the list model for a string chooser popup by calling createListModel
 * on the given context.
 */
package fleet.frontend.code.extract

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListModel

internal object ChooserPopupsViewRegisterRenderingFunctionClosure4 :
  (ElnoviaContext, StringChooserPopupEntity) -> ListModel<*> {
  override fun invoke(context: ElnoviaContext, entity: StringChooserPopupEntity): ListModel<*> =
    context.createListModel(entity)
}
