package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.KeyHandler
import com.maddyhome.idea.vim.KeyProcessResult
import com.maddyhome.idea.vim.api.injector

import fleet.frontend.actions.writeEditorCallback
import fleet.frontend.editor.components.closeAllPopups
import java.awt.event.KeyEvent

import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible

import elnovia.model.ActionBuilder
import elnovia.model.Presenter

internal object KeyHandlerVimKeyHandlerActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    // The callback needs the key handler context, which supplies both the key stroke and the
    // target editor.
    val vimKeyHandlerContextReq = builder.required(VimDataKeys.keyHandlerContext)

    return builder.writeEditorCallback {
      val vimKeyHandlerContext = vimKeyHandlerContextReq.value
      val vimEditor = vimKeyHandlerContext.editor

      val keyHandler = KeyHandler.getInstance()
      val processResult = keyHandler.processKey(
        vimKeyHandlerContext.keyStroke,
        vimEditor,
        true,
        false,
        KeyProcessResult.AsyncKeyProcessBuilder(keyHandler.keyHandlerState)
      )

      when (processResult) {
        KeyProcessResult.Unknown -> {
          // An unknown key still refreshes the command status bar before deciding whether to pass
          // it on.
          updateCmdStatusBarContent()
          // Only key strokes with modifiers are passed on to other handlers, and function keys, which type no text
          // either: those Vim does not map are the program's (F9 toggles a breakpoint)
          if (vimKeyHandlerContext.keyStroke.modifiers != 0 || vimKeyHandlerContext.keyStroke.keyCode in KeyEvent.VK_F1..KeyEvent.VK_F12) {
            propagate()
          }
        }

        is KeyProcessResult.Executable -> {
          // Esc that Vim takes also closes the editor's popups (the completion list), as Enter goes to an open popup
          if (vimKeyHandlerContext.keyStroke.keyCode == KeyEvent.VK_ESCAPE) {
            (vimEditor as? FleetMutableVimEditor)?.editorEntity?.let { editor -> vimPluginScope().changeAsync { closeAllPopups(editor) } }
          }
          // Execution is moved off the editor callback onto the vim thread, so the callback
          // returns before the command runs.
          coroutineScope.launch(vimThread.asCoroutineDispatcher()) {
            (injector as FleetVimInjector).isExecuting = true
            try {
              // runInterruptible lets cancelling the coroutine interrupt a blocking command.
              runInterruptible(block = KeyHandlerVimKeyHandlerActionClosure1x1x1x1(processResult, vimEditor, vimKeyHandlerContext))
            }
            finally {
              (injector as FleetVimInjector).isExecuting = false
            }
          }
        }
      }
    }
  }
}
