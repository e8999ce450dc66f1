@file:Suppress("INVISIBLE_REFERENCE")

package elnovia.ui.core

import androidx.compose.ui.focus.FocusStateImpl

/**
 * Selection is tracked one level at a time: each selector holds only its direct selected child.
 */
sealed interface Selector : Node {
    var selectedNode: FocusNode.Target?

    fun select(target: FocusNode.Target) {
        /*
        * Capture the previously selected node before clearSubtreeSelection resets the reference.
        */
        val previouslySelectedNode = selectedNode

        /*
        * When selecting a different node, the current selection within this subtree is cleared
        * first, so that none of the previously selected children stay selected.
        * */
        if (previouslySelectedNode != target) {
            // Reselecting the same target skips clearing, so its own subtree selection stays
            // intact.
            clearSubtreeSelection()
        }

        selectedNode = target

        // If no node was selected previously, put this node into an intermediate selection state
        if (previouslySelectedNode == null && this is FocusNode.Target) {
            // Only the first selection marks this node ActiveParent; later reselections leave its
            // state alone.
            setState(FocusStateImpl.ActiveParent)
        }
    }

    /**
     * Clears up the subtree selection reference
     * */
    fun clearSubtreeSelection() {
        // Recurses depth-first, so the deepest selected nodes become Inactive before their
        // parents.
        selectedNode?.let {
            /*
            * Capture the node before clearing the reference, so that its state can still be
            * updated afterwards.
            * */
            val previouslySelectedNode = it

            // Clear the selection below the selected node first
            previouslySelectedNode.clearSubtreeSelection()

            /*
            * Clear the selected node which is relative to only to one level below.
            * */
            selectedNode = null

            /*
            * Set the previously selected node to inactive.
            * */
            previouslySelectedNode.setState(FocusStateImpl.Inactive)
        }
    }
}
