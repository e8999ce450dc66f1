/*
 * Defines a stateless editor mutation that clears every selection and then scrolls.
 */
package fleet.frontend.run.impl.terminal

import andel.editor.MutableEditor
import andel.editor.dropAllSelections

internal object TerminalStateUpdateTerminalStateNewStateClosure2x4x1 : (MutableEditor) -> Unit {
  override operator fun invoke(mutate: MutableEditor) {
    mutate.dropAllSelections()
    // Passes the document's total character count, which is the end of the text, as the scroll
    // target.
    mutate.updateScroll(mutate.document.text.charCount)
  }
}
