package fleet.frontend.debug

// Lens setter: hiding the popup clears the input state
internal object DebugNotebookInputClosure3x1x2 : (NoteInputState?, Boolean) -> NoteInputState? {
  override fun invoke(origin: NoteInputState?, newShown: Boolean): NoteInputState? {
    // Showing keeps the current state; hiding resets it to null.
    return if (newShown) origin else null
  }
}
