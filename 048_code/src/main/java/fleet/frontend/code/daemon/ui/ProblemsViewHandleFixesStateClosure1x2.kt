package fleet.frontend.code.daemon.ui

import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.components.list.ListState

// Takes the backend fixes only while the list cursor is still on the given key.
internal class ProblemsViewHandleFixesStateClosure1x2(val state: StateCell<ListState>, val cursorKey: Any?, val fixesFromBackend: List<DaemonFix>) : (List<DaemonFix>?) -> List<DaemonFix>? {
    /**
     * Reads the cursor without subscribing, so a cursor change alone does not rerun this.
     */
    override fun invoke(listState: List<DaemonFix>?): List<DaemonFix>? =
        if (state.readNonReactive().cursorKey == cursorKey)
            /**
             * Cursor still on cursorKey: these fixes belong to it, so they replace the state;
             * otherwise the old state is kept.
             */
            fixesFromBackend
        else
            listState
}
