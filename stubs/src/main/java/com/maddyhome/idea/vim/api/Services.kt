// Stand-in for the Vim engine's service interfaces that the host implements.
package com.maddyhome.idea.vim.api

import com.maddyhome.idea.vim.command.OperatorArguments
import com.maddyhome.idea.vim.common.TextRange
import com.maddyhome.idea.vim.handler.EditorActionHandlerBase
import com.maddyhome.idea.vim.handler.Motion
import com.maddyhome.idea.vim.key.CommandPartNode
import com.maddyhome.idea.vim.key.LazyVimCommand
import com.maddyhome.idea.vim.command.MappingMode
import com.maddyhome.idea.vim.key.interceptors.VimInputInterceptor
import com.maddyhome.idea.vim.vimscript.model.commands.ExCommandProvider
import com.maddyhome.idea.vim.vimscript.model.functions.VimscriptFunctionProvider
import java.io.File
import javax.swing.KeyStroke

/** The host's context of one command run. */
interface ExecutionContext {
  val context: Any
}

interface ExecutionContextManager {
  fun getEditorExecutionContext(editor: VimEditor): ExecutionContext
}

/** An action of the host editor that Vim commands may run; [action] is the host's own form of it. */
interface NativeAction {
  val action: Any
}

interface NativeActionManager {
  val enterAction: NativeAction
  val createLineAboveCaret: NativeAction
  val joinLines: NativeAction
  val indentLines: NativeAction?
  val saveAll: NativeAction?
  val saveCurrent: NativeAction?
  val deleteAction: NativeAction?
}

interface SystemInfoService {
  val isWindows: Boolean
  val isXWindow: Boolean
}

interface VimActionExecutor {
  val ACTION_COLLAPSE_REGION: String
  val ACTION_COLLAPSE_REGION_RECURSIVELY: String
  val ACTION_COLLAPSE_ALL_REGIONS: String
  val ACTION_EXPAND_REGION: String
  val ACTION_EXPAND_REGION_RECURSIVELY: String
  val ACTION_EXPAND_ALL_REGIONS: String
  val ACTION_EDITOR_NEXT_TEMPLATE_VARIABLE: String

  fun getActionIdList(idPrefix: String): List<String>
  fun executeAction(editor: VimEditor, name: String, context: ExecutionContext): Boolean
  fun executeAction(editor: VimEditor?, action: NativeAction, context: ExecutionContext): Boolean
  fun executeCommand(editor: VimEditor?, runnable: Runnable, name: String?, groupId: Any?)
  fun executeEsc(editor: VimEditor, context: ExecutionContext): Boolean
  fun executeVimAction(editor: VimEditor, cmd: EditorActionHandlerBase, context: ExecutionContext, operatorArguments: OperatorArguments)
  fun findVimAction(id: String): EditorActionHandlerBase?
  fun findVimActionOrDie(id: String): EditorActionHandlerBase
  fun getAction(actionId: String): NativeAction?
}

interface VimApplication {
  fun postKey(stroke: KeyStroke, editor: VimEditor)
  fun currentStackTrace(): String
  fun <T> runWriteAction(action: () -> T): T
  fun <T> runReadAction(action: () -> T): T
  fun invokeLater(action: () -> Unit)
  fun invokeLater(action: () -> Unit, editor: VimEditor)
  fun runAfterGotFocus(runnable: Runnable)
  fun runWriteCommand(editor: VimEditor, name: String?, groupId: Any?, command: Runnable)
  fun runReadCommand(editor: VimEditor, name: String?, groupId: Any?, command: Runnable)
  fun isUnitTest(): Boolean
  fun isInternal(): Boolean
  fun isOctopusEnabled(): Boolean
  fun isMainThread(): Boolean
}

abstract class VimApplicationBase : VimApplication

interface VimChangeGroup {
  fun autoIndentRange(editor: VimEditor, caret: VimCaret, context: ExecutionContext, range: TextRange)
  fun processEnter(editor: VimEditor, caret: VimCaret, context: ExecutionContext)
  fun reformatCode(editor: VimEditor, start: Int, end: Int)
  fun type(vimEditor: VimEditor, context: ExecutionContext, key: Char)
  fun processEscape(editor: VimEditor, context: ExecutionContext?, operatorArguments: OperatorArguments)
}

abstract class VimChangeGroupBase : VimChangeGroup {
  /**
   * Leaves insert or replace mode: the text typed since an insert with a count (`3i`, [insertCount]) goes in as many times
   * in all, and the caret steps back one character, as in Vim.
   */
  override fun processEscape(editor: VimEditor, context: ExecutionContext?, operatorArguments: OperatorArguments) {
    insertCount?.let { (count, start) ->
      insertCount = null
      val end = editor.primaryCaret().getOffset()
      if (end <= start || editor !is MutableVimEditor) return@let
      val text = editor.text().substring(start, end).repeat(count - 1)
      editor.insertText(editor.primaryCaret(), end, text)
      editor.primaryCaret().moveToOffsetNative(end + text.length)
    }
    val caret = editor.primaryCaret()
    val lineStart = editor.getLineStartForOffset(caret.getOffset())
    if (caret.getOffset() > lineStart) caret.moveToOffsetNative(caret.getOffset() - 1)
    editor.mode = com.maddyhome.idea.vim.state.mode.Mode.NORMAL()
  }

  companion object {
    /** The count of the insert begun last and the offset where it began, while its count is above one. */
    var insertCount: Pair<Int, Int>? = null
  }
}

interface VimCommandLineCaret {
  var offset: Int
}

interface VimCommandLine {
  val editor: VimEditor
  val label: String
  val caret: VimCommandLineCaret
  val finishOn: Char?
  var histIndex: Int
  var isReplaceMode: Boolean
  var lastEntry: String
  var promptCharacterOffset: Int?
  val visibleText: String
  val historyType: com.maddyhome.idea.vim.history.VimHistory.Type
    get() = com.maddyhome.idea.vim.history.VimHistory.Type.getTypeByLabel(label)

  /** The entered text, without the prompt character shown at [promptCharacterOffset]. */
  val actualText: String
    get() {
      val offset = promptCharacterOffset ?: return visibleText
      return if (offset < visibleText.length) visibleText.removeRange(offset, offset + 1) else visibleText
    }

  fun focus()
  fun handleKey(key: KeyStroke)
  fun setText(string: String, updateLastEntry: Boolean)
  fun toggleReplaceMode()
  fun clearCurrentAction()
  fun deactivate(refocusOwningEditor: Boolean, resetCaret: Boolean)

  /** Puts [string] into the text at [offset]; the caret stays there (the host's typing moves it on after the text). */
  fun insertText(offset: Int, string: String) {
    val text = StringBuilder(actualText).insert(offset.coerceIn(0, actualText.length), string).toString()
    setText(text, true)
    caret.offset = offset.coerceIn(0, actualText.length)
  }

  /** Drops the prompt character (shown while a register or digraph is awaited). */
  fun clearPromptCharacter() {
    if (promptCharacterOffset == null) return
    val text = actualText
    promptCharacterOffset = null
    setText(text, false)
  }

  /** Closes the command line (by its keys or when it loses the focus): the editor goes back to the mode it was opened from. */
  fun close(refocusOwningEditor: Boolean, resetCaret: Boolean) {
    (editor.mode as? com.maddyhome.idea.vim.state.mode.Mode.CMD_LINE)?.let { editor.mode = it.returnTo as com.maddyhome.idea.vim.state.mode.Mode }
    deactivate(refocusOwningEditor, resetCaret)
  }
}

interface VimCommandLineService {
  @Suppress("INAPPLICABLE_JVM_NAME")
  val activeCommandLine: VimCommandLine?
    @JvmName("activeCommandLineNow") get() = getActiveCommandLine()
  fun createPanel(editor: VimEditor, context: ExecutionContext, label: String, initText: String): VimCommandLine
  fun createWithoutShortcuts(editor: VimEditor, context: ExecutionContext, label: String, initText: String): VimCommandLine
  fun fullReset()
  fun getActiveCommandLine(): VimCommandLine?
  fun readInputAndProcess(vimEditor: VimEditor, context: ExecutionContext, prompt: String, finishOn: Char?, processing: (String) -> Unit)
}

abstract class VimCommandLineServiceBase : VimCommandLineService

interface VimModalInput {
  var inputInterceptor: VimInputInterceptor<*>
  fun focus()
  fun handleKey(key: KeyStroke, editor: VimEditor, executionContext: ExecutionContext)
}

interface VimModalInputService {
  fun create(editor: VimEditor, context: ExecutionContext, label: String, inputInterceptor: VimInputInterceptor<*>): VimModalInput
  fun getCurrentModalInput(): VimModalInput?
}

interface VimOutputPanel {
  val text: String
  fun addText(text: String, isNewLine: Boolean = true)
  fun show()
  fun close()
}

interface VimOutputPanelService {
  fun create(editor: VimEditor, context: ExecutionContext): VimOutputPanel
  fun getOrCreate(editor: VimEditor, context: ExecutionContext): VimOutputPanel
  fun getCurrentOutputPanel(): VimOutputPanel?
  fun output(editor: VimEditor, context: ExecutionContext, text: String)
}

interface VimRedrawService {
  fun redraw()
  fun redrawStatusLine()
}

interface EngineEditorHelper {
  fun amountOfInlaysBeforeVisualPosition(editor: VimEditor, pos: VimVisualPosition): Int
  fun createRangeMarker(editor: VimEditor, startOffset: Int, endOffset: Int): VimRangeMarker
  fun getApproximateScreenWidth(editor: VimEditor): Int
  fun getVisualLineAtBottomOfScreen(editor: VimEditor): Int
  fun getVisualLineAtTopOfScreen(editor: VimEditor): Int
  fun handleWithReadonlyFragmentModificationHandler(editor: VimEditor, exception: Exception)
  fun inlayAwareOffsetToVisualPosition(editor: VimEditor, offset: Int): VimVisualPosition
  fun pad(editor: VimEditor, line: Int, to: Int): String
}

interface VimFile {
  fun closeFile(editor: VimEditor, context: ExecutionContext)
  fun closeFile(number: Int, context: ExecutionContext)
  fun displayFileInfo(vimEditor: VimEditor, fullPath: Boolean)
  fun displayLocationInfo(vimEditor: VimEditor)
  fun getProjectId(project: Any): String
  fun openFile(filename: String, context: ExecutionContext): Boolean
  fun saveFile(editor: VimEditor, context: ExecutionContext)
  fun saveFiles(editor: VimEditor, context: ExecutionContext)
  fun selectEditor(projectId: String, documentPath: String, protocol: String?): VimEditor?
  fun selectFile(count: Int, context: ExecutionContext): Boolean
  fun selectNextFile(count: Int, context: ExecutionContext)
  fun selectPreviousTab(context: ExecutionContext)
}

abstract class VimFileBase : VimFile

/** Jumps (`CTRL-O`, `CTRL-I`) of each project, newest last, and the one that Ctrl+O and Ctrl+I went to last. */
interface VimJumpService {
  fun includeCurrentCommandAsNavigation(editor: VimEditor)
  fun saveJumpLocation(editor: VimEditor)
  fun getJumps(projectId: String): List<Jump>
}

data class Jump(val line: Int, val col: Int, val filepath: String, val protocol: String?)

abstract class VimJumpServiceBase : VimJumpService {
  private val jumps = HashMap<String, MutableList<Jump>>()
  private val spots = HashMap<String, Int>()

  override fun saveJumpLocation(editor: VimEditor) {
    val pos = editor.offsetToBufferPosition(editor.primaryCaret().getOffset())
    val list = jumps.getOrPut(editor.projectId) { mutableListOf() }
    val jump = Jump(pos.line, pos.column, editor.path ?: "", editor.extractProtocol())
    list.removeAll { it.line == jump.line && it.filepath == jump.filepath }
    list += jump
    if (list.size > MAX_JUMPS) list.removeAt(0)
    spots.remove(editor.projectId)
  }

  /**
   * The jump [count] places older (below zero) or newer than the one gone to last, which it becomes; null when there is
   * none. Going back from the newest end keeps the caret's place first, so that Ctrl+I comes back to it.
   */
  fun jump(editor: VimEditor, count: Int): Jump? {
    val key = editor.projectId
    if (count < 0 && spots[key] == null) {
      saveJumpLocation(editor)
      spots[key] = jumps.getValue(key).size - 1
    }
    val list = jumps[key] ?: return null
    val spot = (spots[key] ?: list.size) + count
    if (spot !in list.indices) return null
    spots[key] = spot
    return list[spot]
  }

  override fun getJumps(projectId: String): List<Jump> = jumps[projectId].orEmpty()

  companion object {
    const val MAX_JUMPS = 100
  }
}

/** Marks set by the engine: `<` and `>` at the ends of the last visual selection. */
interface VimMarkService {
  fun setVisualSelectionMarks(editor: VimEditor)
}

abstract class VimMarkServiceBase : VimMarkService {
  override fun setVisualSelectionMarks(editor: VimEditor) {
    for (caret in editor.carets()) {
      if (!caret.hasSelection()) continue
      caret.markStorage.setMark('<', editor.offsetToBufferPosition(caret.getSelectionStart()))
      caret.markStorage.setMark('>', editor.offsetToBufferPosition((caret.getSelectionEnd() - 1).coerceAtLeast(0)))
    }
  }
}

interface VimMessages {
  fun clearError()
  fun clearStatusBarMessage()
  fun getStatusBarMessage(): String?
  fun isError(): Boolean
  fun indicateError()
  fun message(key: String, vararg params: Any?): String
  fun showStatusBarMessage(editor: VimEditor?, message: String?)
  fun updateStatusBar(editor: VimEditor)
}

abstract class VimMessagesBase : VimMessages

interface VimMotionGroup {
  fun moveCaretGotoNextTab(editor: VimEditor, context: ExecutionContext, rawCount: Int): Int
  fun moveCaretGotoPreviousTab(editor: VimEditor, context: ExecutionContext, rawCount: Int): Int
  fun onAppCodeMovement(editor: VimEditor, caret: VimCaret, offset: Int, oldOffset: Int)
  fun moveCaretToCurrentDisplayLineStart(editor: VimEditor, caret: ImmutableVimCaret): Motion
  fun moveCaretToCurrentDisplayLineStartSkipLeading(editor: VimEditor, caret: ImmutableVimCaret): Int
  fun moveCaretToCurrentDisplayLineMiddle(editor: VimEditor, caret: ImmutableVimCaret): Motion
  fun moveCaretToCurrentDisplayLineEnd(editor: VimEditor, caret: ImmutableVimCaret, allowEnd: Boolean): Motion
  fun moveCaretToFirstDisplayLine(editor: VimEditor, caret: ImmutableVimCaret, count: Int, normalizeToScreen: Boolean): Int
  fun moveCaretToMiddleDisplayLine(editor: VimEditor, caret: ImmutableVimCaret): Int
  fun moveCaretToLastDisplayLine(editor: VimEditor, caret: ImmutableVimCaret, count: Int, normalizeToScreen: Boolean): Int
}

abstract class VimMotionGroupBase : VimMotionGroup

interface VimScrollGroup {
  fun scrollCaretIntoView(editor: VimEditor)
  fun scrollCurrentLineToDisplayBottom(editor: VimEditor, rawCount: Int, start: Boolean): Boolean
  fun scrollCurrentLineToDisplayMiddle(editor: VimEditor, rawCount: Int, start: Boolean): Boolean
  fun scrollCurrentLineToDisplayTop(editor: VimEditor, rawCount: Int, start: Boolean): Boolean
  fun scrollHalfPage(editor: VimEditor, caret: VimCaret, rawCount: Int, down: Boolean): Boolean
  fun scrollFullPage(editor: VimEditor, caret: VimCaret, pages: Int): Boolean
  fun scrollLines(editor: VimEditor, lines: Int): Boolean
  fun scrollColumns(editor: VimEditor, columns: Int): Boolean
  fun scrollCaretColumnToDisplayLeftEdge(vimEditor: VimEditor): Boolean
  fun scrollCaretColumnToDisplayRightEdge(editor: VimEditor): Boolean
}

interface VimscriptExecutor {
  fun enableDelayedExtensions()
  fun ensureFileIsSaved(file: File)

  /** Runs the ex command [script] on [editor]; tells whether it ran. */
  fun execute(script: String, editor: VimEditor, context: ExecutionContext, skipHistory: Boolean = true, indicateErrors: Boolean = false): Boolean
}

abstract class VimScriptExecutorBase : VimscriptExecutor {
  /** Runs the command that the parser's providers name [script] by; one they do not know is reported as an error. */
  override fun execute(script: String, editor: VimEditor, context: ExecutionContext, skipHistory: Boolean, indicateErrors: Boolean): Boolean {
    val name = script.trim().trimStart(':')
    if (name.isEmpty()) return true
    if (!skipHistory) injector.historyGroup.addEntry(com.maddyhome.idea.vim.history.VimHistory.Type.Command, name)
    val command = injector.vimscriptParser.commandProviders.firstNotNullOfOrNull { it.getCommand(name) }
    if (command == null) {
      if (indicateErrors) injector.messages.indicateError()
      return false
    }
    command(editor, context)
    return true
  }
}

interface VimscriptFunctionService {
  val functionProviders: List<VimscriptFunctionProvider>
}

abstract class VimScriptFunctionServiceBase : VimscriptFunctionService

interface VimscriptParser {
  val commandProviders: List<ExCommandProvider>
}

abstract class VimscriptParserBase : VimscriptParser

interface VimSearchGroup {
  fun addSubstitutionConfirmationHighlight(editor: VimEditor, startOffset: Int, endOffset: Int): VimSearchGroupBase.SearchHighlight
  fun clearSearchHighlight()
  fun highlightSearchLines(editor: VimEditor, startLine: Int, endLine: Int)
  fun resetIncsearchHighlights()
  fun setShouldShowSearchHighlights()
  fun updateSearchHighlights(force: Boolean)
}

abstract class VimSearchGroupBase : VimSearchGroup {
  /** A search highlight that can be removed. */
  abstract class SearchHighlight {
    abstract fun remove()
  }
}

interface VimSearchHelper {
  fun findMethodEnd(editor: VimEditor, caret: ImmutableVimCaret, count: Int): Int
  fun findMethodStart(editor: VimEditor, caret: ImmutableVimCaret, count: Int): Int
  fun findMisspelledWord(editor: VimEditor, caret: ImmutableVimCaret, count: Int): Int
}

abstract class VimSearchHelperBase : VimSearchHelper

interface VimStatistics {
  fun addExtensionEnabledWithPlug(extension: String)
  fun addSourcedFile(path: String)
  fun logCopiedAction(actionId: String)
  fun logTrackedAction(actionId: String)
  fun setIfFunctionCallUsed(value: Boolean)
  fun setIfFunctionDeclarationUsed(value: Boolean)
  fun setIfIfUsed(value: Boolean)
  fun setIfLoopUsed(value: Boolean)
  fun setIfMapExprUsed(value: Boolean)
}

/** A typed key for data kept per buffer, tab or window. */
class Key<T>(val name: String) {
  override fun toString(): String = name
}

interface VimStorageService {
  fun <T> getDataFromBuffer(editor: VimEditor, key: Key<T>): T?
  fun <T> putDataToBuffer(editor: VimEditor, key: Key<T>, data: T)
  fun <T> getDataFromTab(editor: VimEditor, key: Key<T>): T?
  fun <T> putDataToTab(editor: VimEditor, key: Key<T>, data: T)
  fun <T> getDataFromWindow(editor: VimEditor, key: Key<T>): T?
  fun <T> putDataToWindow(editor: VimEditor, key: Key<T>, data: T)
}

abstract class VimStorageServiceBase : VimStorageService

interface VimTemplateState

interface VimTemplateManager {
  fun getTemplateState(editor: VimEditor): VimTemplateState?
}

interface VimVisualMotionGroup

abstract class VimVisualMotionGroupBase : VimVisualMotionGroup

interface VimEnabler {
  fun isEnabled(): Boolean

  @Suppress("INAPPLICABLE_JVM_NAME")
  val isEnabled: Boolean
    @JvmName("isEnabledNow") get() = isEnabled()
}

interface VimKeyGroup {
  fun getKeyRoot(mappingMode: MappingMode): CommandPartNode<LazyVimCommand>
}

/** The system clipboard, which the registers `+` and `*` read and write. */
interface VimClipboardManager {
  fun getClipboardText(): String? = null
  fun setClipboardText(text: String) {}
}

interface VimCommandGroup
interface VimDigraphGroup
interface VimEditorGroup
interface VimExtensionRegistrator
interface VimLookupManager
interface VimPsiService
interface VimRegexpService
open class VimRegexServiceBase : VimRegexpService
interface VimrcFileState
