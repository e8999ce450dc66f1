package fleet.aiCompletion.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.StateCell

// Header row of the history panel: title, flexible gap, then the action row.
internal class AiCompletionHistoryPanelAiCompletionHistoryPanelClosure3x1(private val pluginScope: PluginScope, private val entity: AiCompletionHistoryViewEntity, private val autoselectState: StateCell<Boolean>) : @Composable (RowScope) -> Unit {
	
	@Composable override fun invoke(thisRow: RowScope) {
		with(thisRow) {
			UiText("History", style = TextStyleKeys.defaultSemiBold)
			// Weight 1 takes all leftover width, pushing the action row to the far right of the
			// header.
			Spacer(Modifier.weight(1.0f))
			// Receives the same plugin scope, entity and autoselect cell so the actions can read
			// and toggle them; the Elnovia row gives them the context scope they cast to.
			(thisRow as ElnoviaContext).Row(content = AiCompletionHistoryPanelAiCompletionHistoryPanelClosure3x1x1(pluginScope, entity, autoselectState))
		}
	}
}
