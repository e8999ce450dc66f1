package elnovia.ui.components

import elnovia.StateCell
import elnovia.model.ActionContext

/**
 * Forces popup visibility cell to hidden state.
 * @param shownState popup visibility state cell
 */
internal class PopupWithCloseablePopupClosure3x1(
    private val shownState: StateCell<Boolean>,
) : (ActionContext) -> Unit {
    /**
     * The action context is unused; the cell is set to false whatever its prior value.
     */
    override fun invoke(it: ActionContext) {
        shownState.update { false }
    }
}
