package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

// Stores nextValue as the current history position for key, if the goto panel still exists.
internal class GotoPanelHistoryHistoryActionCallbackClosure1x2x1(
    private val gotoPanel: GotoPanel,
    private val currentQueryInHistoryMap: Map<String, String>,
    private val key: String,
    private val nextValue: String
) : (ChangeScope) -> Unit {
    override fun invoke(scope: ChangeScope) {
        // The write runs later, so the panel may have been removed in the meantime; the check
        // avoids setting an attribute on a deleted entity.
        if (gotoPanel.exists()) {
            // This replaces the whole map from the copy captured earlier, so any change made in
            // between is overwritten.
            scope.set(
                gotoPanel,
                GotoPanel.currentQueryInHistoryMapAttr,
                currentQueryInHistoryMap + (key to nextValue)
            )
        }
    }
}
