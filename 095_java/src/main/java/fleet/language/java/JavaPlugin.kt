/*
 * Plugs Java support into the Fleet frontend. ContributionScope.load calls hotswap, jps,
 * jvmDebugger and registerActions, then ties parsing, formatting, indentation, typing handlers,
 * highlighting, templates, breakpoints and run-terminal processing to Java. Most registrations are
 * keyed by javaId or JavaMediaType, and registerMediaType links the two, so these contributions
 * apply to the same files.
 */
package fleet.language.java

import fleet.com.intellij.lang.java.JavaLanguage
import fleet.com.intellij.psi.java.JavaTokenType
import fleet.common.language.FileNameMatcher
import fleet.frontend.code.formatter.api.fleetFormatterApiFormatterAdapter
import fleet.frontend.code.formatter.api.registerFleetFrontendFormatter
import fleet.frontend.editor.editorConfigDefaults
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.commenter
import fleet.frontend.lang.enterHandler.BraceHandlerAdapter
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
import fleet.frontend.language.registerMediaType
import fleet.frontend.run.api.runTasks
import fleet.frontend.run.api.terminal.RunTerminalPreprocessorEntity
import fleet.frontend.run.api.terminal.terminalFoldProcessor
import fleet.frontend.run.api.terminal.terminalMarkupProcessor
import fleet.frontend.settings.settings
import fleet.frontend.template.fileTemplates
import fleet.frontend.ui.editor.LanguageBreakpointSupport
import fleet.java.protocol.JpsApi
import fleet.java.protocol.JpsTestRunTask
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.lang.intellij.common.psiBuilderCustomizer
import fleet.lang.intellij.frontend.IJLangCleaner
import fleet.language.java.debug.hotswap
import fleet.language.java.debug.jvmDebugger
import fleet.language.java.jps.jps
import fleet.plugins.smartMode.common.adhocProjectConfigurator
import fleet.plugins.teamcity.common.teamCityServiceResolvers

@Suppress("UNUSED")
class JavaPlugin : Plugin<Unit> {
  /**
   * The companion object doubles as the plugin key, so every instance reports the same
   * Plugin.Key<Unit>.
   */
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit>
    get() = JavaPlugin

  /**
   * Only hotswap and createSetupJavaRuntimeFix receive pluginScope; every other contribution goes
   * through the receiving ContributionScope.
   */
  override fun ContributionScope.load(pluginScope: PluginScope) {
    hotswap(pluginScope)
    jps()
    jvmDebugger()
    registerActions()

    // The class of an anonymous object is compiled into this module, so its class loader is the
    // one that loaded this plugin's classes. The IJLangCleaner entity created next stores that
    // loader in loaderAttr.
    val loader = object {}.javaClass.getClassLoader()
    new(IJLangCleaner) {
      it[IJLangCleaner.loaderAttr] = loader
    }

    runTasks(JavaPluginLoadClosure)

    indenter(javaId, JavaIndenter)

    registerFleetFrontendFormatter(
      listOf(javaId),
      true,
      fleetFormatterApiFormatterAdapter()
    )
    // Whole files use javaMarkerParser, while expression code fragments use
    // javaExpressionMarkerParser. The PSI builder customizer in between is keyed by
    // JavaLanguage.INSTANCE rather than javaId.
    parser(javaId, javaMarkerParser)
    psiBuilderCustomizer(JavaLanguage.INSTANCE, JavaPluginLoadClosure2)
    expressionCodeFragmentParser(javaId, javaExpressionMarkerParser)
    // Enter handlers for unmatched braces, string literals and both comment kinds are listed
    // first. They are followed by brace adapters for the three Java bracket pairs: braces,
    // parentheses and square brackets.
    enterHandlers(
      javaId,
      JavaEnterAfterUnmatchedBraceHandler(),
      JavaEnterInStringLiteralHandler(),
      JavaEnterInLineCommentHandler(),
      JavaEnterInMultilineCommentHandler(),
      BraceHandlerAdapter(JavaTokenType.LBRACE, JavaTokenType.RBRACE),
      BraceHandlerAdapter(JavaTokenType.LPARENTH, JavaTokenType.RPARENTH),
      BraceHandlerAdapter(JavaTokenType.LBRACKET, JavaTokenType.RBRACKET),
    )
    // Each quote handler pairs a literal token type with its delimiter: triple quotes for text
    // blocks, a double quote for strings and a single quote for characters.
    quoteHandlers(
      javaId,
      MultilineSingleTokenAstQuoteHandler(JavaTokenType.TEXT_BLOCK_LITERAL, "\"\"\""),
      SingleTokenAstQuoteHandler(JavaTokenType.STRING_LITERAL, "\""),
      SingleTokenAstQuoteHandler(JavaTokenType.CHARACTER_LITERAL, "\'"),
    )
    nodeAspects(JavaPluginLoadClosure3)
    editorConfigDefaults(JavaMediaType, JavaPluginLoadClosure4)
    commenter(javaId, JavaCommenter())
    nodeHighlighter(javaId, JavaPluginLoadClosure5)
    frontendMarkup(javaId, JavaPluginLoadClosure6)
    semanticHighlightingMapper(javaId, JavaSemanticHighlightingMapper())

    // Both .java sources and .class files map to JavaMediaType and javaId, and are shown as "Java"
    // with the java file icon.
    registerMediaType(
      fileNameMatchers = arrayOf(FileNameMatcher.Extension("java"),
      FileNameMatcher.Extension("class")),

      mediaType = JavaMediaType,
      languageId = javaId,
      icon = IconKeys.FileTypes.java,

      displayName = "Java",
      settingsContextName = "java",
    )

    fileTemplates(javaId, JavaFileTemplateProvider)

    // Three markup processors and one fold processor are registered for run-terminal output.
    terminalMarkupProcessor(JavaPluginLoadClosure7)
    terminalMarkupProcessor(JavaPluginLoadClosure8)
    terminalMarkupProcessor(JavaPluginLoadClosure9)
    terminalFoldProcessor(JavaPluginLoadClosure10)

    settings(JavaPluginLoadClosure11)
    createSetupJavaRuntimeFix(pluginScope)

    // Breakpoint support is enabled for Java by creating an entity whose languageIdAttr is javaId.
    new(LanguageBreakpointSupport) {
      it[LanguageBreakpointSupport.languageIdAttr] = javaId
    }

    // A new JavaToolchainTerminalPreprocessor instance is attached to run terminals through its
    // own entity.
    new(RunTerminalPreprocessorEntity) {
      it[RunTerminalPreprocessorEntity.preprocessorAttr] = JavaToolchainTerminalPreprocessor()
    }

    teamCityServiceResolvers(JpsApi, JpsTestRunTask.TYPE)
    adhocProjectConfigurator(JavaMediaType, JavaPluginLoadClosure14)
  }
}
