/*
 * Registers JavaScript, JSX, TypeScript, TSX and Flow support in the editor each time the plugin
 * loads. The load method runs one long sequence of contribution calls. Media types map file
 * extensions to language ids, and each id then gets a parser. Editing features follow (commenters,
 * typing assists, quote handlers, snippets), then project configuration, schema completion for npm
 * and browser settings, run tasks, breakpoints, debugger attach and a terminal preprocessor. Flow
 * has no file extension of its own, so Flow files are reached only through the language detector
 * near the end.
 */
package fleet.language.javascript

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.javascript.JSStubElementTypes
import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.intellij.lang.javascript.JavaScriptSupportLoader
import fleet.com.intellij.lang.javascript.flow.psi.FlowJSParser
import fleet.com.intellij.lang.javascript.parsing.JSParsingContextUtil
import fleet.com.intellij.lang.javascript.parsing.JavaScriptParser
import fleet.common.language.FileNameMatcher
import fleet.frontend.code.completion.installCompletionPopupSpecifics
import fleet.frontend.code.formatter.api.registerFleetFrontendFormatter
import fleet.frontend.code.formatter.api.fleetFormatterApiFormatterAdapter
import fleet.frontend.code.snippets.snippets
import fleet.frontend.debug.attachToProcessHandler
import fleet.frontend.document.languageDetector
import fleet.frontend.editor.typing.typingAssists
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.commenter
import fleet.frontend.lang.contextCommenter
import fleet.frontend.lang.nodeAspects
import fleet.frontend.lang.parser
import fleet.frontend.lang.quoteHandlers
import fleet.frontend.lang.quoteHandler.MultilineLiteralWithQuoteTokensAstQuoteHandler
import fleet.frontend.lang.quoteHandler.SingleTokenAstQuoteHandler
import fleet.frontend.language.DetectedLanguage
import fleet.frontend.language.registerMediaType
import fleet.frontend.run.api.runAnythingPresentation
import fleet.frontend.run.api.runTasks
import fleet.frontend.run.api.terminal.RunTerminalPreprocessorEntity
import fleet.frontend.settings.settings
import fleet.frontend.ui.editor.LanguageBreakpointSupport
import fleet.javascript.protocol.BrowserKind
import fleet.javascript.protocol.JsPackageManagerKind
import fleet.javascript.protocol.NodeJsAttachTask
import fleet.javascript.protocol.NpmCommandName
import fleet.javascript.protocol.NpmScripts
import fleet.javascript.protocol.NpmTask
import fleet.javascript.protocol.nodeDebuggerId
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.lang.intellij.common.psiBuilderCustomizer
import fleet.lang.intellij.frontend.IJLangCleaner
import fleet.language.javascript.node.NodeModulesTerminalPreprocessor
import fleet.language.javascript.node.jsToolchainDescriptors
import fleet.language.xml.XmlQuoteHandler
import fleet.language.xml.htmlId
import fleet.plugins.javascript.common.JAVASCRIPT_CONFIGURATOR_ID
import fleet.plugins.javascript.common.JAVASCRIPT_MEDIA_TYPE
import fleet.plugins.javascript.common.JAVASCRIPT_REACT_MEDIA_TYPE
import fleet.plugins.javascript.common.FLOW_MEDIA_TYPE
import fleet.plugins.javascript.common.TYPESCRIPT_MEDIA_TYPE
import fleet.plugins.javascript.common.TYPESCRIPT_REACT_MEDIA_TYPE
import fleet.plugins.smartMode.common.AdhocProjectConfiguration
import fleet.plugins.smartMode.common.adhocProjectConfigurator
import fleet.schema.frontend.schemaCompletion
import fleet.schema.frontend.schemaDefaultValueProvider

import java.util.function.Function

/**
 * Plugin entry point; key returns the companion object, so every JSPlugin instance reports the
 * same key.
 */
class JSPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit>
    get() = Companion


  @OptIn(DeprecatedFleetEdition::class)
  override fun ContributionScope.load(pluginScope: PluginScope) {
    // The anonymous object's class is loaded by this plugin's class loader, so its classLoader is
    // the plugin's own loader; the non-null assertion throws if it comes back null.
    new(IJLangCleaner) {
      it[IJLangCleaner.loaderAttr] = object {}.javaClass.classLoader!! // an easy way to get a classloader of current plugin
    }
    registerJSExtensions()
    // Four extensions (.js, .cjs, .mjs, .es6) share one media type and jsId.
    registerMediaType(
      fileNameMatchers = arrayOf(FileNameMatcher.Extension("js"),
      FileNameMatcher.Extension("cjs"),
      FileNameMatcher.Extension("mjs"),
      FileNameMatcher.Extension("es6")),
      mediaType = JAVASCRIPT_MEDIA_TYPE,
      languageId = jsId,
      icon = IconKeys.FileTypes.javascript,
      displayName = "JavaScript",
      settingsContextName = "javascript"
    )
    // The matcher array is empty, so no file name selects Flow; only the language detector
    // registered below can assign this media type.
    registerMediaType(
      fileNameMatchers = emptyArray(),
      mediaType = FLOW_MEDIA_TYPE,
      languageId = flowId,
      icon = IconKeys.FileTypes.javascript,
      displayName = "Flow JS",
      settingsContextName = "flowjs"
    )
    registerMediaType(
      fileNameMatchers = arrayOf(FileNameMatcher.Extension("jsx")),
      mediaType = JAVASCRIPT_REACT_MEDIA_TYPE,
      languageId = jsxId,
      icon = IconKeys.FileTypes.react,
      displayName = "JavaScript React",
      settingsContextName = "jsx"
    )
    // The .ts, .ats, .cts and .mts extensions all map to tsId; .tsx gets its own media type below.
    registerMediaType(
      fileNameMatchers = arrayOf(FileNameMatcher.Extension("ts"),
      FileNameMatcher.Extension("ats"),
      FileNameMatcher.Extension("cts"),
      FileNameMatcher.Extension("mts")),
      mediaType = TYPESCRIPT_MEDIA_TYPE,
      languageId = tsId,
      icon = IconKeys.FileTypes.typescript,
      displayName = "TypeScript",
      settingsContextName = "typescript"
    )
    registerMediaType(
      fileNameMatchers = arrayOf(FileNameMatcher.Extension("tsx")),
      mediaType = TYPESCRIPT_REACT_MEDIA_TYPE,
      languageId = tsxId,
      icon = IconKeys.FileTypes.react,
      displayName = "TypeScript React",
      settingsContextName = "tsx"
    )

    // jsId and jsxId both use jsxParser, so plain .js files are parsed with the same parser as
    // .jsx files.
    parser(jsId, jsxParser)
    parser(jsxId, jsxParser)
    parser(tsId, tsParser)
    parser(tsxId, tsxParser)
    parser(flowId, flowParser)

    installCompletionPopupSpecifics(allLanguages, JsCompletionPopupSpecifics)

    // For Flow, the builder's user data holds a factory that wraps the builder in a FlowJSParser,
    // which the JS parsing context can read back through PARSER_FACTORY_KEY.
    psiBuilderCustomizer(JavaScriptSupportLoader.FLOW_JS) { psiBuilder ->
      psiBuilder.putUserData(JSParsingContextUtil.PARSER_FACTORY_KEY, Function<PsiBuilder, JavaScriptParser> { x -> FlowJSParser(x) })
    }
    psiBuilderCustomizer(JavaScriptSupportLoader.TYPESCRIPT, JSPluginLoadClosure2)

    psiBuilderCustomizer(JavaScriptSupportLoader.TYPESCRIPT_JSX, JSPluginLoadClosure3)


    // registerForJSLike is called here with default arguments, again with withHtml set to false,
    // and a third time further down, each call with its own closure.
    registerForJSLike(f = JSPluginLoadClosure4)
    registerForJSLike(withHtml = false, JSPluginLoadClosure5)
    // One formatter registration covers every language in jsLikeLanguages; the list is built with
    // toList() before it is passed on.
    registerFleetFrontendFormatter(jsLikeLanguages.toList(), true, fleetFormatterApiFormatterAdapter())
    // The four JS and TS ids get the JSX-aware context commenter, while Flow gets the plain
    // JSCommenter instead.
    val js = arrayOf(jsId, jsxId, tsId, tsxId)
    js.forEach {
      contextCommenter(it, JSXContextCommenter())
    }
    commenter(flowId, JSCommenter())
    // htmlId is included, so HTML files get the same JS/TS typing assists.
    val typingAssistsLangIds = arrayOf(jsId, jsxId, tsId, tsxId, flowId, htmlId)
    typingAssistsLangIds.forEach { langId ->
      typingAssists(langId, jsTsTypingAssists)
    }
    val ids = arrayOf(jsId, jsxId, tsId, tsxId, flowId, htmlId)
    // Each of the six ids gets four quote handlers: double and single quotes inside STRING_LITERAL
    // tokens, template literals whose open and close quotes are both BACKQUOTE, and XML quotes for
    // embedded markup.
    ids.forEach { langId ->
      quoteHandlers(
        langId,
        SingleTokenAstQuoteHandler(
          tokenType = JSTokenTypes.STRING_LITERAL,
          openQuote = "\""
        ),
        SingleTokenAstQuoteHandler(
          tokenType = JSTokenTypes.STRING_LITERAL,
          openQuote = "'"
        ),
        MultilineLiteralWithQuoteTokensAstQuoteHandler(
          literalType = JSStubElementTypes.STRING_TEMPLATE_EXPRESSION,
          openQuoteType = JSTokenTypes.BACKQUOTE,
          closingQuoteType = JSTokenTypes.BACKQUOTE,
        ),
        XmlQuoteHandler(),
      )
    }

    // Snippets are registered only for JS, JSX and Flow; no TS or TSX snippets are added here.
    snippets(jsId, JSPluginLoadClosure6)
    snippets(jsxId, JSPluginLoadClosure7)
    snippets(flowId, JSPluginLoadClosure8)

    // A single configuration object is shared by all five media types. JS and Flow wrap it in
    // closures, and the other three lambdas return it unchanged.
    val jsAdhocProjectConfiguration = AdhocProjectConfiguration(
      configuratorId = JAVASCRIPT_CONFIGURATOR_ID,
      backendLabel = "intellij",
    )
    adhocProjectConfigurator(JAVASCRIPT_MEDIA_TYPE, JSPluginLoadClosure9(jsAdhocProjectConfiguration))
    adhocProjectConfigurator(JAVASCRIPT_REACT_MEDIA_TYPE) { jsAdhocProjectConfiguration }
    adhocProjectConfigurator(TYPESCRIPT_MEDIA_TYPE) { jsAdhocProjectConfiguration }
    adhocProjectConfigurator(TYPESCRIPT_REACT_MEDIA_TYPE) { jsAdhocProjectConfiguration }
    adhocProjectConfigurator(FLOW_MEDIA_TYPE, JSPluginLoadClosure13(jsAdhocProjectConfiguration))
    // JsPackageManagerKind gets completion but no default-value provider, unlike NpmCommandName,
    // NpmScripts and BrowserKind, which get both.
    schemaCompletion(NpmCommandName, JSPluginLoadClosure14)
    schemaCompletion(JsPackageManagerKind, JSPluginLoadClosure15)
    schemaCompletion(NpmScripts, JSPluginLoadClosure16)
    schemaDefaultValueProvider(NpmCommandName, JSPluginLoadClosure17)
    schemaDefaultValueProvider(NpmScripts, JSPluginLoadClosure18)
    schemaCompletion(BrowserKind, JSPluginLoadClosure19)
    schemaDefaultValueProvider(BrowserKind, JSPluginLoadClosure20)

    nodeAspects(JSPluginLoadClosure21)
    registerForJSLike(f = JSPluginLoadClosure22)
    settings(JSPluginLoadClosure23)

    runTasks(JSPluginLoadClosure24)



    // Gives npm tasks and Node.js attach tasks their own presentation in the run-anything list.
    runAnythingPresentation(NpmTask.TYPE, npmCommandPresentation)
    runAnythingPresentation(NodeJsAttachTask.TYPE, nodeAttachCommandPresentation)

    // One LanguageBreakpointSupport entity is created per id, six in all, so breakpoints can be
    // set in HTML files too.
    val languageBreakpointIds = arrayOf(jsId, jsxId, tsId, tsxId, flowId, htmlId)
    languageBreakpointIds.forEach { languageId ->
      new(LanguageBreakpointSupport) {
        it[LanguageBreakpointSupport.languageIdAttr] = languageId
      }
    }

    // Returns a Flow detection only when isFlowJs accepts the file; otherwise it returns null and
    // makes no claim on the file.
    languageDetector(-1) { file ->
      if (isFlowJs(file)) DetectedLanguage(mediaType = FLOW_MEDIA_TYPE, languageId = flowId)
      else null
    }

    // Attach requests for nodeDebuggerId are handled by a NodeAttachToProcessHandler.
    attachToProcessHandler(nodeDebuggerId, NodeAttachToProcessHandler())

    // Adds the node_modules preprocessor as an entity, so terminal run commands pass through it.
    new(RunTerminalPreprocessorEntity) {
      it[RunTerminalPreprocessorEntity.preprocessorAttr] = NodeModulesTerminalPreprocessor()
    }
    jsToolchainDescriptors()

    // The worker and the backend-less run support are registered last, after all language and run
    // contributions.
    worker(JSPluginLoadClosure28)

    jsRunWithoutBackend()
  }
}
