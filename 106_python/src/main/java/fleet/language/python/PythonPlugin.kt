/*
 * Registers the Python language with the editor when the plugin loads: media types, parsers,
 * highlighting, formatting, typing aids, debugger breakpoints, run tasks, settings and terminal
 * handling. Each call in load adds one contribution through the ContributionScope receiver. Most
 * contributions for source files are keyed by pythonId, and editor defaults by PYTHON_MEDIA_TYPE.
 * requirements.txt gets its own parser id and highlighter.
 */
package fleet.language.python

import fleet.api.workspace.document.MediaType
import fleet.common.language.FileNameMatcher
import fleet.frontend.code.completion.installCompletionPopupSpecifics
import fleet.frontend.code.formatter.api.fleetFormatterApiFormatterAdapter
import fleet.frontend.code.formatter.api.registerFleetFrontendFormatter
import fleet.frontend.debug.breakpointRenderer
import fleet.frontend.debug.exceptionBreakpointFactory
import fleet.frontend.editor.editorConfigDefaults
import fleet.frontend.editor.typing.typingAssists
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.commenter
import fleet.frontend.lang.frontendMarkup
import fleet.frontend.lang.indenter
import fleet.frontend.lang.langPeculiarities
import fleet.frontend.lang.nodeAspects
import fleet.frontend.lang.nodeHighlighter
import fleet.frontend.lang.parser
import fleet.frontend.lang.quoteHandlers
import fleet.frontend.lang.semanticHighlightingMapper
import fleet.frontend.lang.shebangDetector
import fleet.frontend.language.registerMediaType
import fleet.frontend.run.api.runTasks
import fleet.frontend.run.api.terminal.RunTerminalPreprocessorEntity
import fleet.frontend.run.api.terminal.terminalMarkupProcessor
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.settings
import fleet.frontend.ui.editor.LanguageBreakpointSupport
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.lang.intellij.frontend.IJLangCleaner
import fleet.language.python.schema.registerPySchemaDataKinds
import fleet.plugins.smartMode.common.adhocProjectConfigurator
import fleet.plugins.teamcity.common.teamCityServiceResolvers
import fleet.protocol.debug.PY_EXCEPTION_BREAKPOINT_TYPE
import fleet.python.common.PYTHON_MEDIA_TYPE
import fleet.python.common.condaSettingsKey
import fleet.python.common.pipenvSettingsKey
import fleet.python.common.poetrySettingsKey
import fleet.python.common.pythonExtraPathsSettingsKey
import fleet.python.common.pythonInterpretersSettingKey
import fleet.python.common.pythonUseCommonExtraPathsSettingsKey
import fleet.python.protocol.PythonApi
import fleet.python.protocol.PythonTask
import fleet.python.protocol.createPyExceptionBreakpoint
import fleet.python.protocol.pyDebuggerId

class PythonPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  /**
   * The companion object is the key, so every instance of this plugin shares the same key.
   */
  override val key: Plugin.Key<Unit> = Companion

  /**
   * Only registerPythonRepl gets pluginScope; every other contribution uses the ContributionScope
   * receiver alone.
   */
  override fun ContributionScope.load(pluginScope: PluginScope) {

    registerNewPythonReplGotoProvider()

    registerPySchemaDataKinds()

    registerPythonRepl(pluginScope)

    // Breakpoints of PY_EXCEPTION_BREAKPOINT_TYPE are drawn by a new
    // PyExceptionBreakpointRenderer, built through the constructor reference.
    breakpointRenderer(PY_EXCEPTION_BREAKPOINT_TYPE, ::PyExceptionBreakpointRenderer)

    // Exception breakpoints are looked up by debugger id, not breakpoint type, so this factory
    // serves the Python debugger.
    exceptionBreakpointFactory(pyDebuggerId, ::createPyExceptionBreakpoint)

    // class loader of this plugin's classes
    val loader = object {}.javaClass.classLoader
    // The IJLangCleaner entity keeps that loader under loaderAttr; the !! makes a null loader
    // throw here, during load.
    new(IJLangCleaner) {
      it[IJLangCleaner.loaderAttr] = loader!!
    }

    runTasks(PythonPluginLoadClosure3)

    parser(pythonId, pythonParser)

    parser(pythonRequirementsId, pythonRequirementsParser)

    // A file whose shebang names python gets the Python media type, even without a .py extension.
    shebangDetector("python", PYTHON_MEDIA_TYPE)

    // Both .py and .pyw map to one media type, parsed by pythonId and shown with the Python icon.
    registerMediaType(arrayOf(FileNameMatcher.Extension("py"), FileNameMatcher.Extension("pyw")), PYTHON_MEDIA_TYPE,
                      pythonId, IconKeys.FileTypes.python, "Python", "python")

    // .pyi files share the Python parser and icon; their own media type marks them as stubs.
    registerMediaType(arrayOf(FileNameMatcher.Extension("pyi")), PYTHON_STUB_MEDIA_TYPE,
                      pythonId, IconKeys.FileTypes.python, "Python", "python")

    // Pipfile.lock is matched by exact name and treated as JSON; no language id is given, so no
    // Python parser is attached.
    registerMediaType(arrayOf(FileNameMatcher.Name("Pipfile.lock")), JSON_MEDIA_TYPE)

    // Pipfile and poetry.lock are both given a text/toml media type built here.
    registerMediaType(arrayOf(FileNameMatcher.Name("Pipfile"), FileNameMatcher.Name("poetry.lock")),
                      MediaType("text", "toml"))

    // Only the exact name requirements.txt is matched; its parser is pythonRequirementsId, not the
    // Python one.
    registerMediaType(arrayOf(FileNameMatcher.Name("requirements.txt")), MediaType("text", "Requirements"),
                      pythonRequirementsId, displayName = "pip Requirements")

    nodeHighlighter(pythonId, PythonPluginLoadClosure4)

    // The requirements language gets its own highlighter, separate from the Python one.
    nodeHighlighter(pythonRequirementsId, PythonPluginLoadClosure5)

    frontendMarkup(pythonId, PythonPluginLoadClosure6)

    semanticHighlightingMapper(pythonId, PythonSemanticHighlightingMapper)

    indenter(pythonId, pythonIndenter)

    registerFleetFrontendFormatter(pythonId, true, fleetFormatterApiFormatterAdapter())

    langPeculiarities(pythonId, PythonLanguagePeculiarities)

    editorConfigDefaults(PYTHON_MEDIA_TYPE, PythonPluginLoadClosure7)

    // The spread operator passes each handler in the list as a separate vararg argument.
    quoteHandlers(pythonId, *pythonQuoteHandlers.toTypedArray())

    typingAssists(pythonId, pythonTypingAssists)

    commenter(pythonId, PythonCommenter)

    installCompletionPopupSpecifics(pythonId, PythonCompletionPopupSpecifics)

    adhocProjectConfigurator(PYTHON_MEDIA_TYPE, PythonPluginLoadClosure8)

    nodeAspects(PythonPluginLoadClosure9)

    // Of these keys, only activateVirtualEnv gets a display name and group here; the others are
    // registered as defined elsewhere.
    settings {
      setting(pythonInterpretersSettingKey)

      setting(activateVirtualEnv) {
        ui {
          presentableName = "Activate Python virtual environment"
          // This places the virtual environment switch among the terminal settings.
          group = SettingsGroups.terminal
        }
      }

      setting(pythonExtraPathsSettingsKey)

      setting(pythonUseCommonExtraPathsSettingsKey)

      setting(condaSettingsKey)

      setting(pipenvSettingsKey)

      setting(poetrySettingsKey)
    }

    // Turns on breakpoint support for files parsed as pythonId.
    new(LanguageBreakpointSupport) {
      it[LanguageBreakpointSupport.languageIdAttr] = pythonId
    }

    new(RunTerminalPreprocessorEntity) {
      // One preprocessor instance is made at load time and kept by the entity for all terminal
      // runs.
      it[RunTerminalPreprocessorEntity.preprocessorAttr] = PythonVirtualEnvTerminalPreprocessor()
    }

    // The processor is given as a constructor reference, so the terminal can make its own
    // instances.
    terminalMarkupProcessor(::PythonFileRefProcessor)

    pythonInterpreterSettingsDescriptor()

    teamCityServiceResolvers(PythonApi, PythonTask.TYPE)

    pythonRunCurrentFile()

    sharedPythonNotificationReporter()
  }
}
