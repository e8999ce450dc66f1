/*
 * Composable body that renders the list model it was built with as an Elnovia list view inside the
 * context it is invoked with.
 */
package fleet.aiCompletion.frontend.debug

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.listView

internal class AiCompletionHistoryPanelAiCompletionHistoryPanelClosure3x2(private val listModel: ListModel<Any>) : @Composable (ElnoviaContext) -> Unit {
	
	@Composable override fun invoke(withModifier: ElnoviaContext) {
		withModifier.listView(listModel)
	}
}
