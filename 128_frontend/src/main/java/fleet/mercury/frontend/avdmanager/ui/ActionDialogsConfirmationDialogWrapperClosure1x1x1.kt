package fleet.mercury.frontend.avdmanager.ui

// Closes the dialog first, then hands the user's answer to the dialog state.
internal class ActionDialogsConfirmationDialogWrapperClosure1x1x1<State : Any>(
    private val completion: () -> Unit,
    private val dialogState: DialogState<State, Boolean>
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        // Closing comes first, so the dialog is gone before the state reacts to the answer.
        completion()
        dialogState.onResult(result)
    }
}
