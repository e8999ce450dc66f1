/*
 * Builds the Vim command line for the Vim engine. create blocks the calling thread on the Vim
 * plugin scope while a contribution makes a VimCommandLineRenderer entity with the label and empty
 * text input. That entity also gets a renderer lambda that shows a VimInputField for the editor.
 * The entity is wrapped, with the interceptor, in a FleetVimModalInput that becomes the current
 * input. getCurrentModalInput returns that input only while its renderer entity still exists, so
 * deleting the renderer elsewhere ends it.
 */
package fleet.plugins.vim.frontend.service

import com.jetbrains.rhizomedb.exists
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimModalInput
import com.maddyhome.idea.vim.api.VimModalInputService
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.key.interceptors.VimInputInterceptor
import fleet.frontend.ui.editor.VimCommandLineRenderer
import fleet.kernel.plugins.contribute
import fleet.plugins.vim.frontend.FleetMutableVimEditor
import fleet.plugins.vim.frontend.vimPluginScope
import fleet.plugins.vim.frontend.ui.VimInputField
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import elnovia.ui.components.createTextInputData

internal class FleetVimModalInputService : VimModalInputService {
  /**
   * Last created input; it can point at a deleted renderer, which getCurrentModalInput filters
   * out.
   */
  private var currentModalInput: FleetVimModalInput? = null

  override fun create(
    editor: VimEditor,
    context: ExecutionContext,
    label: String,
    inputInterceptor: VimInputInterceptor<*>
  ): VimModalInput {
    // Throws ClassCastException for any other editor type; after it, editor is smart-cast for
    // VimInputField.
    editor as FleetMutableVimEditor
    val vimPluginScope = vimPluginScope()
    // runBlocking keeps create from returning before the renderer entity exists.
    val renderer: VimCommandLineRenderer = runBlocking(vimPluginScope.coroutineContext) {
      val renderer = CompletableDeferred<VimCommandLineRenderer>()
      vimPluginScope.contribute {
        val vimCommandLineRenderer = new(VimCommandLineRenderer) {
          it[VimCommandLineRenderer.LabelAttr] = label
          it[VimCommandLineRenderer.TextInputDataAttr] = createTextInputData("")
        }
        vimCommandLineRenderer[VimCommandLineRenderer.RendererAttr] = {
          VimInputField(vimCommandLineRenderer, editor) {
            // Closing the field deactivates the current modal input without refocusing the editor or
            // resetting its caret.
            (getCurrentModalInput() as? FleetVimModalInput)?.deactivate(refocusOwningEditor = false, resetCaret = false)
          }
        }
        // Completing inside the contribution is what lets the await below resume.
        renderer.complete(vimCommandLineRenderer)
      }
      // Wait until the contribution has created the renderer entity
      renderer.await()
    }
    return FleetVimModalInput(renderer, inputInterceptor).also {
      // Replaces any earlier input without deactivating it.
      currentModalInput = it
    }
  }

  override fun getCurrentModalInput(): VimModalInput? =
    currentModalInput.takeIf { it?.renderer?.exists() == true }
}
