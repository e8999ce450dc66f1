/*
 * Completion-state update that always clears any current result.
 */
package fleet.frontend.filetree

internal object FileDialogViewComboboxClosure5x2x1x1x1x5 : (PathCompletionResult?) -> PathCompletionResult? {
    override fun invoke(it: PathCompletionResult?): PathCompletionResult? = null
}
