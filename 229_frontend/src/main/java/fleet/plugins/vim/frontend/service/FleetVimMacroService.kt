/*
 * Replays macro keystrokes from the key handler's key stack into the editor. The stored strokes
 * are fed `total` times, and playback stops at the first error message. The stack's top entry is
 * removed exactly once on every path.
 */
package fleet.plugins.vim.frontend.service

import com.maddyhome.idea.vim.KeyHandler
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.macro.VimMacroBase

class FleetVimMacroService : VimMacroBase() {
    companion object {
        private val logger = injector.getLogger(FleetVimMacroService::class.java)
    }

    override fun playbackKeys(editor: VimEditor, context: ExecutionContext, total: Int) {
        val handler = KeyHandler.getInstance()
        val stack = handler.keyStack
        // With no strokes queued, the top entry is still popped, just as after a completed
        // playback.
        if (!stack.hasStroke()) {
            logger.debug("done")
            stack.removeFirst()
            return
        }
        try {
            // When total is 0, no strokes are fed, but the outer finally still pops the entry.
            for (i in 0 until total) {
                try {
                    while (stack.hasStroke()) {
                        val c = stack.feedStroke()
                        handler.handleKey(editor, c, context, handler.keyHandlerState)
                        if (injector.messages.isError()) {
                            // An error ends all remaining repetitions, but both finally blocks
                            // still run.
                            return
                        }
                    }
                } finally {
                    // This runs after every repetition, even one ended by an error, before the
                    // next pass feeds strokes.
                    stack.resetFirst()
                }
            }
        } finally {
            // Popped once, after the last repetition.
            stack.removeFirst()
        }
    }
}
