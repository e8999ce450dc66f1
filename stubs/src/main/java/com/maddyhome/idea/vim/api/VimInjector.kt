// Stand-in for the Vim engine's service locator: every engine service, set once by the host.
package com.maddyhome.idea.vim.api

import com.maddyhome.idea.vim.diagnostic.VimLogger
import com.maddyhome.idea.vim.group.TabService
import com.maddyhome.idea.vim.group.VimWindowGroup
import com.maddyhome.idea.vim.history.VimHistory
import com.maddyhome.idea.vim.macro.VimMacro
import com.maddyhome.idea.vim.put.VimPut
import com.maddyhome.idea.vim.register.VimRegisterGroup
import com.maddyhome.idea.vim.state.VimStateMachine
import com.maddyhome.idea.vim.undo.VimUndoRedo

lateinit var injector: VimInjector

interface VimInjector {
  val parser: VimStringParser
  val optionGroup: VimOptionGroup
  val vimState: VimStateMachine
  val commandLine: VimCommandLineService
  val registerGroup: VimRegisterGroup
  val file: VimFile
  val functionService: VimscriptFunctionService
  val historyGroup: VimHistory
  val jumpService: VimJumpService
  val markService: VimMarkService
  val motion: VimMotionGroup
  val nativeActionManager: NativeActionManager
  val outputPanel: VimOutputPanelService
  val psiService: VimPsiService
  val put: VimPut
  val redrawService: VimRedrawService
  val regexpService: VimRegexpService
  val scroll: VimScrollGroup
  val searchGroup: VimSearchGroup
  val templateManager: VimTemplateManager
  val undo: VimUndoRedo
  val vimscriptParser: VimscriptParser
  val modalInput: VimModalInputService
  val actionExecutor: VimActionExecutor
  val changeGroup: VimChangeGroup
  val clipboardManager: VimClipboardManager
  val commandGroup: VimCommandGroup
  val digraphGroup: VimDigraphGroup
  val editorGroup: VimEditorGroup
  val engineEditorHelper: EngineEditorHelper
  val extensionRegistrator: VimExtensionRegistrator
  val fallbackWindow: VimEditor
  val keyGroup: VimKeyGroup
  val lookupManager: VimLookupManager
  val macro: VimMacro
  val searchHelper: VimSearchHelper
  val statisticsService: VimStatistics
  val systemInfoService: SystemInfoService
  val tabService: TabService
  val vimStorageService: VimStorageService
  val vimrcFileState: VimrcFileState
  val vimscriptExecutor: VimscriptExecutor
  val visualMotionGroup: VimVisualMotionGroup
  val window: VimWindowGroup
  val messages: VimMessages
  val application: VimApplication
  val enabler: VimEnabler
  val executionContextManager: ExecutionContextManager

  fun commandStateFor(editor: VimEditor): VimStateMachine
  fun commandStateFor(editor: Any): VimStateMachine
  fun <T> getLogger(clazz: Class<T>): VimLogger
}

/** Holds the services that need no host: the key parser and the options. */
abstract class VimInjectorBase : VimInjector {
  override val parser: VimStringParser = VimStringParser()
  override val optionGroup: VimOptionGroup = VimOptionGroup()
}

fun VimInjector.globalOptions(): GlobalOptions = GlobalOptions(optionGroup)
