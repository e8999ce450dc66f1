/*
 * Supplies the Fleet implementations of the services the Vim engine reaches through its injector
 * base class. Providers come in three kinds. Some are plain vals built once when the injector is
 * constructed. Some are lazy vals built on first read and then reused. Getters that call a
 * constructor build a new object on every read, so those objects keep nothing between reads. Mode
 * state is one shared object, because commandStateFor returns the injector's vimState whatever
 * editor is passed.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.EngineEditorHelper
import com.maddyhome.idea.vim.api.ExecutionContextManager
import com.maddyhome.idea.vim.api.NativeActionManager
import com.maddyhome.idea.vim.api.SystemInfoService
import com.maddyhome.idea.vim.api.VimActionExecutor
import com.maddyhome.idea.vim.api.VimApplication
import com.maddyhome.idea.vim.api.VimChangeGroup
import com.maddyhome.idea.vim.api.VimClipboardManager
import com.maddyhome.idea.vim.api.VimCommandGroup
import com.maddyhome.idea.vim.api.VimCommandLineService
import com.maddyhome.idea.vim.api.VimDigraphGroup
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimEditorGroup
import com.maddyhome.idea.vim.api.VimEnabler
import com.maddyhome.idea.vim.api.VimExtensionRegistrator
import com.maddyhome.idea.vim.api.VimFile
import com.maddyhome.idea.vim.api.VimInjectorBase
import com.maddyhome.idea.vim.api.VimJumpService
import com.maddyhome.idea.vim.api.VimKeyGroup
import com.maddyhome.idea.vim.api.VimLookupManager
import com.maddyhome.idea.vim.api.VimMarkService
import com.maddyhome.idea.vim.api.VimMessages
import com.maddyhome.idea.vim.api.VimModalInputService
import com.maddyhome.idea.vim.api.VimMotionGroup
import com.maddyhome.idea.vim.api.VimOutputPanelService
import com.maddyhome.idea.vim.api.VimPsiService
import com.maddyhome.idea.vim.api.VimRedrawService
import com.maddyhome.idea.vim.api.VimRegexServiceBase
import com.maddyhome.idea.vim.api.VimRegexpService
import com.maddyhome.idea.vim.api.VimScrollGroup
import com.maddyhome.idea.vim.api.VimSearchGroup
import com.maddyhome.idea.vim.api.VimSearchHelper
import com.maddyhome.idea.vim.api.VimStatistics
import com.maddyhome.idea.vim.api.VimStorageService
import com.maddyhome.idea.vim.api.VimTemplateManager
import com.maddyhome.idea.vim.api.VimVisualMotionGroup
import com.maddyhome.idea.vim.api.VimrcFileState
import com.maddyhome.idea.vim.api.VimscriptExecutor
import com.maddyhome.idea.vim.api.VimscriptFunctionService
import com.maddyhome.idea.vim.api.VimscriptParser
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.diagnostic.VimLogger
import com.maddyhome.idea.vim.group.TabService
import com.maddyhome.idea.vim.group.VimWindowGroup
import com.maddyhome.idea.vim.history.VimHistory
import com.maddyhome.idea.vim.impl.state.VimStateMachineImpl
import com.maddyhome.idea.vim.macro.VimMacro
import com.maddyhome.idea.vim.put.VimPut
import com.maddyhome.idea.vim.register.VimRegisterGroup
import com.maddyhome.idea.vim.state.VimStateMachine

import fleet.plugins.vim.FleetVimPsiService
import fleet.plugins.vim.frontend.model.FleetVimState
import fleet.plugins.vim.frontend.service.FleetVimCommandLineService
import fleet.plugins.vim.frontend.service.FleetVimFileService
import fleet.plugins.vim.frontend.service.FleetVimFunctionService
import fleet.plugins.vim.frontend.service.FleetVimHistoryService
import fleet.plugins.vim.frontend.service.FleetVimMacroService
import fleet.plugins.vim.frontend.service.FleetVimModalInputService
import fleet.plugins.vim.frontend.service.FleetVimOutputPanelService
import fleet.plugins.vim.frontend.service.FleetVimRedrawService
import fleet.plugins.vim.frontend.service.FleetVimRegisterService
import fleet.plugins.vim.frontend.service.FleetVimSearchService
import fleet.plugins.vim.frontend.service.FleetVimStatisticsService
import fleet.plugins.vim.frontend.service.FleetVimUndoRedo
import fleet.plugins.vim.frontend.service.FleetVimscriptExecutor
import fleet.plugins.vim.frontend.service.FleetVimscriptParser
import fleet.util.logging.KLoggers

class FleetVimInjector : VimInjectorBase() {
  /**
   * Built once with the injector; commandStateFor hands out this same state machine for every
   * editor while this injector is the installed one.
   */
  override val vimState: FleetVimState = FleetVimState()

  override val commandLine: VimCommandLineService = FleetVimCommandLineService()

  /**
   * Lazy: the register service is not created until something first reads registerGroup, and that
   * one instance is reused afterwards.
   */
  override val registerGroup: VimRegisterGroup by lazy {
    FleetVimRegisterService()
  }

  override val file: VimFile = FleetVimFileService()

  /**
   * Handlers are registered exactly once, on the first read of the lazy value; later reads get the
   * same service with its handlers already in place.
   */
  override val functionService: VimscriptFunctionService by lazy {
    FleetVimFunctionService().also { it.registerHandlers() }
  }

  override val historyGroup: VimHistory by lazy {
    FleetVimHistoryService()
  }

  override val jumpService: VimJumpService = FleetJumpService()

  override val markService: VimMarkService by lazy {
    FleetVimMarkService()
  }

  override val motion: VimMotionGroup = FleetVimMotion()

  override val nativeActionManager: NativeActionManager = FleetNativeActionManager()

  override val outputPanel: VimOutputPanelService = FleetVimOutputPanelService()

  override val psiService: VimPsiService = FleetVimPsiService()

  override val put: VimPut = FleetVimPut()

  override val redrawService: VimRedrawService = FleetVimRedrawService()

  /**
   * The engine's own regex service base is used as is, with no Fleet subclass.
   */
  override val regexpService: VimRegexpService = VimRegexServiceBase()

  override val scroll: VimScrollGroup = FleetVimScrollGroup()

  override val searchGroup: VimSearchGroup = FleetVimSearchService()

  override val templateManager: VimTemplateManager = FleetVimTemplateManager()

  /**
   * The override narrows the type to FleetVimUndoRedo, so code holding a FleetVimInjector reaches
   * the Fleet undo API without a cast.
   */
  override val undo: FleetVimUndoRedo = FleetVimUndoRedo()

  override val vimscriptParser: VimscriptParser by lazy {
    FleetVimscriptParser()
  }

  override val modalInput: VimModalInputService = FleetVimModalInputService()

  /**
   * Each read constructs a new FleetActionExecutor, so any state an executor holds is lost between
   * reads; the other constructor-calling getters below behave the same way.
   */
  override val actionExecutor: VimActionExecutor
    get() = FleetActionExecutor()

  override val changeGroup: VimChangeGroup
    get() = FleetChangeGroup()

  override val clipboardManager: VimClipboardManager
    get() = FleetVimClipboardManager()

  override val commandGroup: VimCommandGroup
    get() = TODO("Not yet implemented")

  override val digraphGroup: VimDigraphGroup
    get() = TODO("Not yet implemented")

  override val editorGroup: VimEditorGroup
    get() = FleetVimEditorService()

  override val engineEditorHelper: EngineEditorHelper
    get() = FleetEditorEngineHelper()

  override val extensionRegistrator: VimExtensionRegistrator
    get() = TODO("Not yet implemented")

  /**
   * Every read yields a new placeholder editor with its own fresh state machine, separate from the
   * shared vimState.
   */
  override val fallbackWindow: VimEditor
    get() = DummyVimEditor(VimStateMachineImpl())

  /**
   * Unlike the neighbouring getters, this returns the same FleetVimKeyGroup reference on every
   * read instead of constructing a new object.
   */
  override val keyGroup: VimKeyGroup
    get() = FleetVimKeyGroup

  override val lookupManager: VimLookupManager
    get() = TODO("Not yet implemented")

  override val macro: VimMacro
    get() = FleetVimMacroService()

  override val searchHelper: VimSearchHelper
    get() = FleetVimSearchHelper()

  override val statisticsService: VimStatistics
    get() = FleetVimStatisticsService()

  override val systemInfoService: SystemInfoService
    get() = FleetSystemInfoService()

  override val tabService: TabService
    get() = TODO("Not yet implemented")

  override val vimStorageService: VimStorageService
    get() = FleetVimStorageService()

  override val vimrcFileState: VimrcFileState
    get() = TODO("Not yet implemented")

  override val vimscriptExecutor: VimscriptExecutor
    get() = FleetVimscriptExecutor()

  override val visualMotionGroup: VimVisualMotionGroup
    get() = FleetVimVisualMotionGroup()

  override val window: VimWindowGroup
    get() = FleetVimWindowGroup()

  override val messages: VimMessages
    get() = FleetVimMessages()

  override val application: VimApplication
    get() = FleetVimApplicationStub()

  override val enabler: VimEnabler
    get() = FleetVimEnabler()

  override val executionContextManager: ExecutionContextManager
    get() = FleetExecutionContextManager()

  /**
   * The editor argument is ignored. Every editor gets the global injector's vimState, which is
   * this class's vimState when this injector is the installed one.
   */
  override fun commandStateFor(editor: VimEditor): VimStateMachine {
    return injector.vimState
  }

  /**
   * The untyped-editor overload behaves identically and also ignores its argument.
   */
  override fun commandStateFor(editor: Any): VimStateMachine {
    return injector.vimState
  }

  /**
   * Are we currently executing an [org.jetbrains.plugins.ideavim.KeyEventEffect] triggered by normal editor interactions?
   */
  var isExecuting = false

  /**
   * Each call wraps the KLoggers logger for clazz in a FleetVimLogger adapter, so the engine logs
   * through Fleet's logging.
   */
  override fun <T> getLogger(clazz: Class<T>): VimLogger {
    return FleetVimLogger(KLoggers.logger(clazz))
  }
}
