/*
 * Wraps a VimCommandLineRenderer entity as a Vim prompt. It exposes the renderer's label, the
 * primary caret of its text input editor, and a way to delete the renderer. Writes go through
 * asynchronous changes on the Vim plugin scope. The caret setter blocks until its change applies,
 * while deactivate returns at once.
 */
package fleet.plugins.vim.frontend.service

import andel.editor.CaretPosition
import andel.editor.mutate
import andel.editor.moveCarets
import com.jetbrains.rhizomedb.DbContext
import com.maddyhome.idea.vim.api.VimCommandLineCaret
import fleet.frontend.ui.editor.VimCommandLineRenderer
import fleet.kernel.transactor
import fleet.plugins.vim.frontend.vimPluginScope
import kotlinx.coroutines.runBlocking
import androidx.compose.ui.focus.FocusRequester
import javax.swing.SwingUtilities

open class FleetVimPrompt(val renderer: VimCommandLineRenderer, private val owningEditorFocus: FocusRequester? = null) {
  /**
   * Read once and cached, so later label changes on the renderer are not seen.
   */
  val label: String by lazy {
    renderer.label
  }

  /**
   * Each get builds a new wrapper around the primary caret as it was at that moment, so offset
   * reads that snapshot.
   */
  val caret: VimCommandLineCaret
    get() {
      val inputEditor = renderer.textInputData.editor
      val caret = inputEditor.multiCaret.primaryCaret
      return object : VimCommandLineCaret {
        override var offset: Int
          get() = caret.offset.toInt()
          set(value) {
            val pluginScope = vimPluginScope()
            runBlocking {
              val change = pluginScope.changeAsync {
                // Swaps in a copy of the text input data whose editor has the captured caret moved
                // to the new offset.
                renderer[VimCommandLineRenderer.TextInputDataAttr] = renderer.textInputData.copy(
                  editor = renderer.textInputData.editor.mutate {
                    moveCarets(listOf(caret.move(CaretPosition(value))))
                  }
                )
              }
              change.join()
              // Make the thread-bound db reflect the applied change
              DbContext.setThreadBound(DbContext(pluginScope.coroutineContext.transactor.dbState.value))
            }
          }
      }
    }

  /**
   * Deletes the renderer asynchronously; a refocusing close (Enter, Escape) then gives the keys back
   * to the owning editor.
   */
  fun deactivate(refocusOwningEditor: Boolean, resetCaret: Boolean) {
    val deleted = vimPluginScope().changeAsync {
      renderer.delete()
    }
    // Runs only after deletion completes and only when a focus requester was given; the request
    // runs on the Swing event thread and any failure is swallowed.
    if (refocusOwningEditor) owningEditorFocus?.let { focus -> deleted.invokeOnCompletion { SwingUtilities.invokeLater { runCatching { focus.requestFocus() } } } }
  }

}
