/*
 * Sends keystrokes typed in the Vim command-line prompt to an input interceptor, while
 * FleetVimPrompt handles rendering. Focusing needs no action. Because inputInterceptor is mutable,
 * the consumer of later keys can be swapped while the prompt is shown.
 */
package fleet.plugins.vim.frontend.service

import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimModalInput
import com.maddyhome.idea.vim.key.interceptors.VimInputInterceptor
import fleet.frontend.ui.editor.VimCommandLineRenderer
import javax.swing.KeyStroke

class FleetVimModalInput(
    renderer: VimCommandLineRenderer,
    override var inputInterceptor: VimInputInterceptor<*>
) : FleetVimPrompt(renderer),
    VimModalInput {
    override fun focus() {
        // no-op
    }

    override fun handleKey(key: KeyStroke, editor: VimEditor, executionContext: ExecutionContext) {
        inputInterceptor.consumeKey(key, editor, executionContext)
    }
}
