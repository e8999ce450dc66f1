package fleet.ai.frontend.terminal

import andel.text.charSequence
import fleet.ai.frontend.actions.AiDataKeys
import fleet.frontend.run.api.runNodeFromTab
import fleet.frontend.run.impl.terminal.terminalContext
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.model.Action
import elnovia.model.buildAction

/**
 * The chat snippet's context action that types the snippet's text into the terminal of the tab in context (the text is
 * put at the prompt, not run). It is offered only where both a snippet and a terminal are in the context.
 */
fun pasteSnippetToTerminalAction(pluginScope: PluginScope): Action =
  buildAction(id = AiTerminalActionIds.PasteSnippet.id, text = "Paste to Terminal") {
    val snippetReq = required(AiDataKeys.snippetEntity)
    val runNodeReq = required(runNodeFromTab)
    callback {
      // The snippet text is read at click time, before the saga starts.
      val content = getValue(snippetReq).document.text.view().charSequence().toString()
      val runNode = getValue(runNodeReq)
      pluginScope.saga {
        runNode.terminalContext()?.sendInput(content)
      }
    }
  }
