/*
 * Composable wrapper that builds the list model for an expression chooser entity by calling
 * createListModel inside runtime scope 479. The scope is exited before the model is returned.
 */
package fleet.frontend.code.extract

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.ui.components.list.ListModel

internal object ChooserPopupsViewRegisterRenderingFunctionClosure3 : @Composable (ElnoviaContext, ExpressionChooserPopupEntity) -> ListModel<*> {
    @Composable override fun invoke(chooserPopupRenderer: ElnoviaContext, entity: ExpressionChooserPopupEntity): ListModel<*> {
        Runtime.enterScope(chooserPopupRenderer, 479)
        val model = chooserPopupRenderer.createListModel(
            entity
        )
        Runtime.exitScope(chooserPopupRenderer)
        return model
    }
}
