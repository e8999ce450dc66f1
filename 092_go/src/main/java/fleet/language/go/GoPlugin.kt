/*
 * Wires Go language support into the editor when the plugin loads. GoPlugin acts as its own key
 * through its companion object. Its load hook calls one contribution after another in the given
 * contribution scope. Most editor features are keyed by goId or GoMediaType, and those two values
 * tie the separate registrations to the same Go files.
 */
package fleet.language.go

import fleet.api.workspace.document.MediaType
import fleet.com.goide.GoTypes
import fleet.common.language.FileNameMatcher
import fleet.frontend.code.formatter.api.fleetFormatterApiFormatterAdapter
import fleet.frontend.code.formatter.api.registerFleetFrontendFormatter
import fleet.frontend.editor.editorConfigDefaults
import fleet.frontend.editor.typing.typingHandlers
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.commenter
import fleet.frontend.lang.enterHandlers
import fleet.frontend.lang.expressionCodeFragmentParser
import fleet.frontend.lang.frontendMarkup
import fleet.frontend.lang.indenter
import fleet.frontend.lang.nodeAspects
import fleet.frontend.lang.nodeHighlighter
import fleet.frontend.lang.parser
import fleet.frontend.lang.quoteHandler.MultilineSingleTokenAstQuoteHandler
import fleet.frontend.lang.quoteHandler.SingleTokenAstQuoteHandler
import fleet.frontend.lang.quoteHandlers
import fleet.frontend.lang.semanticHighlightingMapper
import fleet.frontend.lang.stripTrailingSpacesFilter
import fleet.frontend.language.registerMediaType
import fleet.frontend.run.api.defineSchemaByClass
import fleet.frontend.run.api.runTasks
import fleet.frontend.settings.settings
import fleet.frontend.template.fileTemplates
import fleet.frontend.ui.editor.LanguageBreakpointSupport
import fleet.go.protocol.GoAppTask
import fleet.go.protocol.GoTestTask
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.lang.intellij.frontend.IJLangCleaner
import fleet.plugins.smartMode.common.adhocProjectConfigurator

/**
 * The plugin entry point: registers Go media types, run tasks, settings, parsing, highlighting,
 * editing helpers, templates, breakpoints, workers and the debugger.
 */
class GoPlugin : Plugin<Unit> {
  /**
   * The companion object is the key, so a lookup by GoPlugin finds this plugin.
   */
  override val key: Plugin.Key<Unit> = GoPlugin

  companion object : Plugin.Key<Unit>

  override fun ContributionScope.load(pluginScope: PluginScope) {
    vgo()

    /**
     * Takes the class loader of an anonymous class compiled into this plugin, which is the loader
     * that loaded this plugin's code, so that IJLangCleaner can receive it below.
     */
    val loader = object {}::class.java.classLoader

    new(IJLangCleaner) {
      // The `!!` throws NullPointerException if the class loader is null, and load then stops here
      // before any later registration.
      it[IJLangCleaner.loaderAttr] = loader!!
    }

    /**
     * Files ending in .go and .go2 both map to GoMediaType and goId, with the Go file icon and the
     * display name Go.
     */
    registerMediaType(
      arrayOf(
        FileNameMatcher.Extension("go"),
        FileNameMatcher.Extension("go2"),
      ),
      GoMediaType,
      goId,
      IconKeys.FileTypes.go,
      "Go",
      "go",
    )

    /**
     * Gopkg.lock is matched by its exact file name rather than by extension, and it is typed as
     * TOML rather than Go, with no language id or icon.
     */
    registerMediaType(
      arrayOf(
        FileNameMatcher.Name("Gopkg.lock"),
      ),
      MediaType("text", "toml")
    )

    /**
     * Each task type gets the Go icon and a schema built from its protocol class, so the fields of
     * GoAppTask and GoTestTask define what a run configuration holds.
     */
    runTasks {
      task(GoAppTask.TYPE) {
        icon = IconKeys.FileTypes.go
        schemaBuilder { defineSchemaByClass<GoAppTask>() }
      }
      task(GoTestTask.TYPE) {
        icon = IconKeys.FileTypes.go
        schemaBuilder { defineSchemaByClass<GoTestTask>() }
      }
    }


    /**
     * This is the only registration in load that receives pluginScope.
     */
    settings(GoPluginLoadClosure2(pluginScope))

    parser(goId, goParser)
    expressionCodeFragmentParser(goId, goExpressionParser)
    nodeHighlighter(goId, GoPluginLoadClosure3)
    semanticHighlightingMapper(goId, GoSemanticHighlightingMapper())
    frontendMarkup(goId, GoPluginLoadClosure4)
    commenter(goId, GoCommenter())

    registerFleetFrontendFormatter(goId, false, fleetFormatterApiFormatterAdapter())

    stripTrailingSpacesFilter(goId, GoStripTrailingSpacesFilter())

    /**
     * Unlike the enter and quote handlers, these typing handlers are registered without goId.
     */
    typingHandlers(
      GoLParenTypingHandler(),
      GoCommaTypingHandler(),
      GoLBraceInCompositeLiteralTypingHandler(),
      GoSwitchCaseIndentationHandler(),
    )

    enterHandlers(
      goId,
      GoBraceEnterHandler(),
      GoParenEnterHandler(),
      GoLineCommentEnterHandler(),
      GoStringLiteralEnterHandler(),
    )

    /**
     * Each handler pairs a token type with its quote character. Raw strings use the multiline
     * variant because Go backtick literals may span lines.
     */
    quoteHandlers(
      goId,
      SingleTokenAstQuoteHandler(GoTypes.STRING, "\""),
      SingleTokenAstQuoteHandler(GoTypes.CHAR, "'"),
      MultilineSingleTokenAstQuoteHandler(GoTypes.RAW_STRING, "`")
    )

    nodeAspects(GoPluginLoadClosure5)

    editorConfigDefaults(
      GoMediaType,
      GoPluginLoadClosure6,
    )


    indenter(goId, GoIndenter())
    fileTemplates(goId, GoFileTemplateProvider)
    /**
     * Creates an entity whose language id attribute is goId, which links breakpoint support to Go
     * documents.
     */
    new(LanguageBreakpointSupport) {
      it[LanguageBreakpointSupport.languageIdAttr] = goId
    }

    goRootSettingsDescriptor()

    worker(GoPluginLoadClosure8)

    goDebugger()

    adhocProjectConfigurator(GoMediaType, GoPluginLoadClosure9)
  }
}
