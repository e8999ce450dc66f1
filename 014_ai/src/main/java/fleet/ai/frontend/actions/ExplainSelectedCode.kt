/*
 * Defines three editor actions (explain code, ask about code, find errors) that send part of the
 * current document to a new AI chat. Each run checks the cloud configuration first. It then widens
 * the primary caret selection to full lines, or to the whole file when nothing is selected, and
 * passes that range to sendSelectionToChat. That helper can offer syntax nodes around an empty
 * range through chooseExpression, drops ranges that are too long or blank, and sends the
 * producer's command to a new chat. checkSelection applies the same range rules when the actions
 * are presented.
 */
package fleet.ai.frontend.actions

import ai.grazie.model.llm.profile.LLMProfileID

import andel.text.TextRange
import andel.text.charSequence
import andel.text.isNotEmpty
import andel.text.textLines

import fleet.ai.common.contextWindow
import fleet.ai.common.prompts.actionModelId
import fleet.ai.frontend.AiActions
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.AiChatType
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.internal.AiChatSource
import fleet.ai.frontend.api.internal.navigateAndCreateNewChat
import fleet.api.SymbolLocation
import fleet.api.name
import fleet.api.workspace.document.LanguageId
import fleet.com.jetbrains.lang.syntax.descendantsByOffset
import fleet.common.ai.aiIsLoggedIn
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.SymbolLocation
import fleet.common.document.documentFileEntity
import fleet.common.document.languageId
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.code.extract.chooseExpression
import fleet.frontend.editor.multiCaret
import fleet.frontend.lang.NonPresentableNode
import fleet.frontend.lang.astAtOffset
import fleet.frontend.lang.symbols.nodeToAspect
import fleet.frontend.layout.WindowEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import kotlinx.coroutines.Deferred

import elnovia.model.Action
import elnovia.model.PresenterScope
import elnovia.model.buildAction

fun explainSelectedCode(pluginScope: PluginScope): Action {
  // The action requires both an editor entity and a window from the data context. The closure
  // object receives them together with the plugin scope.
  return buildAction(
    AiActions.ExplainSelectedCode.trigger,
    AiActions.ExplainSelectedCode.name,
  ) {
    dynamic(ExplainSelectedCodeExplainSelectedCodeClosure1x1(required(FleetDataKeys.editorEntity), required(FleetDataKeys.window), pluginScope))
  }
}

fun explainSelectedCodeActionRun(pluginScope: PluginScope, editor: EditorEntity, window: WindowEntity): Deferred<kotlin.Result<Unit>> {
  // Runs as a saga in the plugin scope. The returned Deferred holds a kotlin.Result, which is not
  // the fleet Result matched below.
  return pluginScope.saga {
    when (val cloudConfiguration = obtainGrazieCloudConfiguration()) {
      is Result.Error -> {
        // A failed cloud configuration lookup goes to a change transaction, and no chat is opened.
        change(ExplainSelectedCodeExplainSelectedCodeActionRunClosure1x1(cloudConfiguration))
      }
      else -> {
        // A null range means the selection was estimated too long for the model, so the saga ends
        // without a chat.
        val textRange = editor.selectionFullLinesOrWholeFile() ?: return@saga
        sendSelectionToChat(editor, textRange, window, AiChatSource.ExplainCode, pluginScope, ExplainSelectedCodeExplainSelectedCodeActionRunClosure1x2())
      }
    }
  }
}

fun askAboutCode(pluginScope: PluginScope): Action {
  return buildAction(
    AiActions.AskAboutCode.trigger,
    AiActions.AskAboutCode.name,
  ) {
    dynamic(ExplainSelectedCodeAskAboutCodeClosure1x1(required(FleetDataKeys.editorEntity), required(FleetDataKeys.window), pluginScope))
  }
}

fun askAboutCodeActionRun(pluginScope: PluginScope, editor: EditorEntity, window: WindowEntity): Deferred<kotlin.Result<Unit>> {
  return pluginScope.saga {
    when (val cloudConfiguration = obtainGrazieCloudConfiguration()) {
      is Result.Error -> {
        change(ExplainSelectedCodeAskAboutCodeActionRunClosure1x1(cloudConfiguration))
      }
      else -> {
        val textRange = editor.selectionFullLinesOrWholeFile() ?: return@saga
        // Unlike the explain variant, this command producer also captures the editor.
        sendSelectionToChat(editor, textRange, window, AiChatSource.AskAboutCode, pluginScope, ExplainSelectedCodeAskAboutCodeActionRunClosure1x2(editor))
      }
    }
  }
}

fun findErrors(pluginScope: PluginScope): Action {
  return buildAction(
    AiActions.FindErrors.trigger,
    AiActions.FindErrors.name,
  ) {
    dynamic(ExplainSelectedCodeFindErrorsClosure1x1(required(FleetDataKeys.editorEntity), required(FleetDataKeys.window), pluginScope))
  }
}

fun findErrorsActionRun(pluginScope: PluginScope, editor: EditorEntity, window: WindowEntity): Deferred<kotlin.Result<Unit>> {
  return pluginScope.saga {
    when (val cloudConfiguration = obtainGrazieCloudConfiguration()) {
      is Result.Error -> {
        change(ExplainSelectedCodeFindErrorsActionRunClosure1x1(cloudConfiguration))
      }
      else -> {
        // An empty document takes its own change path before any range is computed, so this action
        // never sends an empty document to the chat.
        if (editor.document.text.charCount == 0L) {
          change(ExplainSelectedCodeFindErrorsActionRunClosure1x2(editor))
        }
        else {
          val textRange = editor.selectionFullLinesOrWholeFile() ?: return@saga
          sendSelectionToChat(editor, textRange, window, AiChatSource.FindErrors, pluginScope, ExplainSelectedCodeFindErrorsActionRunClosure1x3())
        }
      }
    }
  }
}

private suspend fun sendSelectionToChat(
  editor: EditorEntity,
  selection: TextRange,
  window: WindowEntity,
  source: AiChatSource,
  pluginScope: PluginScope,
  commandProducer: suspend (String, String?, String?, start: Long, end: Long) -> AiChatCommand,
) {
  val documentText = editor.document.text

  // An empty range means there is no concrete fragment. Candidate fragments around its start
  // offset are collected, and chooseExpression picks one of them. If there are no candidates,
  // nothing is sent.
  val targetRange =
    if (selection.isEmpty) {
      val possibleRanges = findAppropriateTargets(editor.document, selection.start)
      if (possibleRanges.isEmpty()) {
        return
      }
      chooseExpression(editor, "Choose Code Fragment", possibleRanges, pluginScope).targetRange

    }
    else {
      selection
    }

  // The length check runs again because a fragment chosen from the candidates can be far larger
  // than the original range.
  if (targetRange.isTooLongApprox(actionModelId)) {
    return
  }

  // Offsets are Long values and are converted to Int for the string view.
  val code = documentText.view().string(targetRange.start.toInt(), targetRange.end.toInt())

  if (code.isBlank()) {
    return
  }

  // The producer receives the whole document text rather than just the fragment, plus the language
  // name and the file name (either may be null) and the fragment offsets.
  val command = commandProducer(
    documentText.view().charSequence().toString(),
    editor.document.languageId?.name,
    editor.document.documentFileEntity?.fileAddress?.name,
    targetRange.start,
    targetRange.end
  )

  // If no chat is created, or the chat has no send channel, the command is dropped.
  navigateAndCreateNewChat(window, null, source, AiChatType.default)?.sendChannel?.send(command)
}

fun TextRange.isTooLongApprox(model: LLMProfileID): Boolean {
  // Integer division turns characters into approximate tokens, and 200 tokens are held in reserve.
  // With a 4000-token window, 11400 chars give 3800 and count as too long, while 11399 chars give
  // 3799 and pass.
  return (length / 3) >= model.contextWindow - 200
  // Here I follow the assumption that 1 token = 3 chars.
}

private suspend fun findAppropriateTargets(document: DocumentEntity, possibleOrigin: Long): List<SymbolLocation> {
  val textRange = TextRange(0, document.text.charCount)
  // Every candidate range is sorted by length, smallest first, and the whole-document range is
  // always added. The filterNot step can still remove every entry, which the caller treats as
  // "nothing to send". If no AST is available, the whole document is the only candidate.
  val possibleRanges = astAtOffset(document, possibleOrigin)?.getActualAst()
    ?.root()?.let { root ->
      val nodeToAspect = nodeToAspect(document)
      // Only nodes at the given offset whose aspect is known, is not NonPresentableNode, and has a
      // presentation are kept.
      root.descendantsByOffset(possibleOrigin)
        .filter { node ->
          val languageId: LanguageId? = (node.language as? LanguageId) ?: document.languageId
          // A node without its own LanguageId uses the document language to look up its aspect.
          val aspect = nodeToAspect[languageId]?.invoke(node)
          aspect != null && aspect != NonPresentableNode && aspect.presentation(node) != null
        }
        .map(ExplainSelectedCodeFindAppropriateTargetsPossibleRangesClosure2)
        .plus(textRange)
        .sortedBy(TextRange::length)
        .filterNot(ExplainSelectedCodeFindAppropriateTargetsPossibleRangesClosure4)
        .map { range -> SymbolLocation(document, ExplainSelectedCodeFindAppropriateTargetsClosure2x1(range)) }
        .toList()
    } ?: listOf(SymbolLocation(document) { textRange })

  return possibleRanges
}

private fun EditorEntity.selectionFullLinesOrWholeFile(): TextRange? {
  // An empty selection stands for the whole document. A reversed selection, with start after end,
  // is swapped so that start <= end.
  val selection1 = multiCaret.primaryCaret.selection.let { selection0 ->
    if (selection0.isEmpty) {
      TextRange(start = 0, end = document.text.charCount)
    }
    else {
      if (selection0.start > selection0.end) {
        TextRange(selection0.end, selection0.start)
      }
      else {
        selection0
      }
    }
  }

  val fromLine = document.text.view().textLines().offsetToLineNumber(selection1.start)
  val text = document.text.view().charSequence()
  val toLine =
    if (selection1.isNotEmpty() && text.isNotEmpty() && selection1.start < selection1.end - 1 && text[selection1.end - 1] == '\n') {
      document.text.view().textLines().offsetToLineNumber(selection1.end - 1)
    }
    else {
      document.text.view().textLines().offsetToLineNumber(selection1.end)
    }

  val selection2 = TextRange(document.text.view().textLines().lineStartOffset(fromLine),
                             document.text.view().textLines().lineEndOffset(toLine))

  // The length test is made on the normalized selection before it is widened to full lines. A null
  // result tells every caller the text is too long.
  return selection2.takeUnless { selection1.isTooLongApprox(actionModelId) }
}

fun EditorEntity.hasSelection(): Boolean {
  return multiCaret.primaryCaret.hasSelection()
}

fun EditorEntity.isEmptyText(): Boolean {
  return document.text.charCount == 0L
}

/** [isEmptyText] of [editor], in the call form the generate-documentation action uses. */
@JvmName("isEmptyTextOf")
fun isEmptyText(editor: EditorEntity): Boolean = editor.isEmptyText()

internal fun PresenterScope.checkSelection(aiAction: AiActions, editor: EditorEntity): Boolean {
  // The range is computed before the login check and reused by the later checks.
  val selection = editor.selectionFullLinesOrWholeFile()
  val isLoggedIn = aiIsLoggedIn()
  if (!isLoggedIn) {
    return false
  }
  // A document that is empty or only whitespace hides the action entirely. The other false results
  // do not call setHidden.
  if (editor.document.text.view().charSequence().isBlank()) {
    setHidden(true)
    return false
  }
  if (selection == null) {
    return false
  }
  // A selection that holds only whitespace gives nothing to explain.
  if (selection.isNotEmpty() && editor.document.text.view().charSequence(selection.start, selection.end).isBlank()) {
    return false
  }

  if (!editor.hasSelection()) {
    // Without an explicit selection the action works on the whole file
    setName(aiAction.altName)
  }
  return true
}
