package fleet.frontend.code.extract

import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.ui.components.list.ListModel

/**
 * Builds the list model for an expression chooser within a numbered scope that is exited before
 * the model is returned.
 */
internal object ChooserPopupsViewRegisterRenderingFunctionClosure3 : (ElnoviaContext, ExpressionChooserPopupEntity) -> ListModel<*> {
    override fun invoke(chooserPopupRenderer: ElnoviaContext, entity: ExpressionChooserPopupEntity): ListModel<*> {
        Runtime.enterScope(chooserPopupRenderer, 479)
        val model = chooserPopupRenderer.createListModel(
            entity
        )
        Runtime.exitScope(chooserPopupRenderer)
        return model
    }
}
