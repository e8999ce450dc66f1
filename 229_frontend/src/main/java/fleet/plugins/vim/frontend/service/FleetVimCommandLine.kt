/*
 * Provides a Vim command line whose text lives in a VimCommandLineRenderer database entity. Typed
 * keys are inserted at the caret. When the finishOn character arrives and a callback exists, the
 * callback gets actualText and the line closes. setText writes through a transaction, then binds
 * the resulting database state to the calling thread so later reads of the renderer see the new
 * text.
 */
package fleet.plugins.vim.frontend.service

import com.jetbrains.rhizomedb.DbContext
import com.maddyhome.idea.vim.api.VimCommandLine
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector
import fleet.frontend.ui.editor.VimCommandLineRenderer
import fleet.kernel.getTransactor
import fleet.plugins.vim.frontend.vimPluginScope
import androidx.compose.ui.focus.FocusRequester
import javax.swing.KeyStroke
import kotlinx.coroutines.runBlocking

class FleetVimCommandLine(
  renderer: VimCommandLineRenderer,
  override val editor: VimEditor,
  override val finishOn: Char?,
  val inputProcessing: ((String) -> Unit)?,
  owningEditorFocus: FocusRequester? = null,
) : FleetVimPrompt(renderer, owningEditorFocus)
  , VimCommandLine {

  /**
   * Until assigned, reports the size of the history list returned by getEntries(historyType, 0,
   * 0). After any assignment, the stored value is used instead.
   */
  override var histIndex: Int
    get():Int  = updatedIndex ?: injector.historyGroup.getEntries(historyType, 0, 0).size
    set(value) { updatedIndex = value }

  private var updatedIndex: Int? = null

  override var isReplaceMode: Boolean = false

  override var lastEntry: String = ""

  override var promptCharacterOffset: Int? = null

  override val visibleText: String
    get() = renderer.textInputData.content

  override fun focus() {
  }

  override fun handleKey(key: KeyStroke) {
    // Any key with a modifier is dropped entirely and never typed.
    if (key.modifiers != 0) return
    this.typeText(key.keyChar.toString())
    // The check runs after the character is inserted. A line without a callback never closes from
    // here, even on finishOn.
    if (this.finishOn != null && key.keyChar == this.finishOn && this.inputProcessing != null) {
      this.inputProcessing.invoke(actualText)
      this.close(true, true)
    }
  }

  private fun typeText(text: String) {
    // The caret advances by the inserted length so consecutive keys append in order, e.g. caret 3
    // plus "a" leaves caret at 4.
    this.insertText(this.caret.offset, text);
    this.caret.offset += text.length;
  }

  override fun setText(string: String, updateLastEntry: Boolean) {
    if (updateLastEntry)
      this.lastEntry = string

    val scope = vimPluginScope()
    // Blocks until the transaction commits, then rebinds the thread's DbContext so visibleText on
    // this thread reflects the replaced content.
    runBlocking {
      scope.changeAsync {
        set(renderer, VimCommandLineRenderer.TextInputDataAttr, renderer.textInputData.replace(string))
      }.join()
      DbContext.setThreadBound(DbContext(getTransactor(scope.coroutineContext).dbState.value))
    }
  }

  override fun toggleReplaceMode() {
    this.isReplaceMode = !this.isReplaceMode
  }

  override fun clearCurrentAction() {
    clearPromptCharacter()
  }
}
