package fleet.frontend.filetree

import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking

class PathFieldTypedTextTest {
  private class VarCell(var value: TextInputData) : StateCell<TextInputData> {
    override fun ReadScope.read(): TextInputData = value
    override fun update(f: (TextInputData) -> TextInputData) {
      value = f(value)
    }
  }

  // In the file dialog's path field, a typed "/usr/local/bin/" moves the dialog to /usr/local first: its path was put
  // into the field over the name typed after it, so the keys typed meanwhile were lost and the typed folder did not open.
  // A path the dialog went to otherwise (Back, Up, the tree) still replaces the text.
  @Test
  fun `a name typed after the dialog's folder stays in the path field`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val scope = PluginScope(FilesTreePlugin, coroutineContext)
    val dialog = FileDialogEntity(0)
    val input = VarCell(createTextInputData("/usr/local/bin", version = 1L))
    FileDialogViewComboboxClosure2x1("/usr/local/", input, scope, dialog)()
    assertEquals("/usr/local/bin", input.value.content)
    FileDialogViewComboboxClosure2x1("/usr/", input, scope, dialog)()
    assertEquals("/usr/", input.value.content)
  }
}
