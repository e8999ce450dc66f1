/*
 * Composable wrapper for string chooser entities. It calls createListModel inside runtime scope
 * 480 and returns the resulting model after exiting that scope.
 */
package fleet.frontend.code.extract

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.ui.components.list.ListModel

internal object ChooserPopupsViewRegisterRenderingFunctionClosure4 : @Composable (ElnoviaContext, StringChooserPopupEntity) -> ListModel<*> {
    @Composable override fun invoke(chooserPopupRenderer: ElnoviaContext, entity: StringChooserPopupEntity): ListModel<*> {
        Runtime.enterScope(chooserPopupRenderer, 480)
        val model = chooserPopupRenderer.createListModel(entity)
        Runtime.exitScope(chooserPopupRenderer)
        return model
    }
}
