/*
 * Creates Vim command lines and tracks the most recent one. Each creation runs a transaction that
 * adds a new VimCommandLineRenderer entity with its label and initial text. It also stores a
 * factory that builds a VimInputField, which closes the active command line when focus is lost.
 * The service keeps only the latest FleetVimCommandLine and reports it as active only while its
 * renderer entity still exists. readInputAndProcess moves the editor into command-line mode before
 * opening a line that finishes on a given character.
 */
package fleet.plugins.vim.frontend.service

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.exists
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimCommandLine
import com.maddyhome.idea.vim.api.VimCommandLineServiceBase
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.state.mode.Mode
import com.maddyhome.idea.vim.state.mode.ReturnableFromCmd
import fleet.frontend.ui.editor.VimCommandLineRenderer
import fleet.kernel.getTransactor
import fleet.plugins.vim.frontend.FleetExecutionContext
import fleet.plugins.vim.frontend.FleetMutableVimEditor
import fleet.plugins.vim.frontend.vimPluginScope
import fleet.plugins.vim.frontend.ui.VimInputField
import kotlinx.coroutines.runBlocking
import elnovia.model.CommonDataKeys
import elnovia.ui.components.createTextInputData

class FleetVimCommandLineService : VimCommandLineServiceBase() {
  /**
   * Replaced on every creation and never cleared here. Liveness is decided by whether the renderer
   * entity still exists.
   */
  private var currentCommandLine: FleetVimCommandLine? = null

  override fun createPanel(
    editor: VimEditor,
    context: ExecutionContext,
    label: String,
    initText: String
  ): VimCommandLine {
    // No finish character or callback is passed, so this line never closes itself from handleKey.
    return this.createCommandLine(editor, label, initText, null, null, context)
  }

  @Deprecated("Please use ModalInputService.create()")
  override fun createWithoutShortcuts(
    editor: VimEditor,
    context: ExecutionContext,
    label: String,
    initText: String
  ): VimCommandLine {
    TODO("should be removed from engine")
  }

  override fun fullReset() {
  }

  override fun getActiveCommandLine(): VimCommandLine? {
    val currentCommandLine = currentCommandLine
    val renderer = currentCommandLine?.renderer

    // A renderer no longer in the database means the line was closed, so the stale instance yields
    // null.
    val activeScope = renderer != null && exists(renderer)

    return currentCommandLine.takeIf { activeScope }
  }

  override fun readInputAndProcess(
    vimEditor: VimEditor,
    context: ExecutionContext,
    prompt: String,
    finishOn: Char?,
    processing: (String) -> Unit
  ) {
    val currentMode = vimEditor.mode

    // Throws IllegalStateException when the current mode cannot be returned to from command-line
    // mode.
    check(currentMode is ReturnableFromCmd) { "Cannot enable cmd mode from current mode $currentMode" }

    // Marks are recorded while the editor is still in its original mode. CMD_LINE then wraps that
    // original mode.
    injector.markService.setVisualSelectionMarks(vimEditor)
    vimEditor.mode = Mode.NORMAL()
    vimEditor.mode = Mode.CMD_LINE(currentMode)
    createCommandLine(vimEditor, prompt, "", finishOn, processing, context)
  }

  private fun createCommandLine(
    editor: VimEditor,
    label: String,
    initText: String,
    finishOn: Char?,
    inputProcessing: ((String) -> Unit)?,
    context: ExecutionContext,
  ): VimCommandLine {
    // Throws ClassCastException for any other editor implementation.
    editor as FleetMutableVimEditor

    val pluginScope = vimPluginScope()

    val renderer = runBlocking {
      // Assigned inside the transaction lambda and read only after join, when the transaction has
      // finished.
      var entity: VimCommandLineRenderer? = null

      pluginScope.changeAsync {
        entity = new(VimCommandLineRenderer) {
          set(VimCommandLineRenderer.LabelAttr, label)
          set(VimCommandLineRenderer.TextInputDataAttr, createTextInputData(initText))
        }

        set(
          entity!!, VimCommandLineRenderer.RendererAttr, {
            // The stored value is a factory, so the input field is built only when invoked,
            // referencing the entity created above.
            VimInputField(
              vimCommandLineRenderer = entity!!,
              owningEditor = editor,
              onFocusLost = {
                injector.commandLine.activeCommandLine?.close(false, false)
              }
            )
          }
        )
      }.join()

      // Rebinds the thread to the committed state so the new entity is readable here and by the
      // returned command line.
      DbContext.setThreadBound(DbContext(getTransactor(pluginScope.coroutineContext).dbState.value))

      entity!!
    }

    // The focus requester is looked up only for FleetExecutionContext. Any other context gives
    // null.
    currentCommandLine = FleetVimCommandLine(renderer, editor, finishOn, inputProcessing, (context as? FleetExecutionContext)?.context?.get(CommonDataKeys.editorFocusRequester))

    return currentCommandLine!!
  }
}
