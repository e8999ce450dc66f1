/*
 * Registers Java language support in Fleet when the plugin loads: build, debug and hotswap
 * integration, editor behaviour (parsing, indenting, formatting, enter and quote handling,
 * highlighting, commenting), file and media type registration, run and terminal processing,
 * settings and breakpoints. Almost every registration is keyed by `javaId` or `JavaMediaType`, so
 * the contributions attach to the same language. The companion object is the plugin's key, and
 * `load` runs as an extension on the `ContributionScope` that receives these contributions. Only
 * the ad hoc project configurator needs another service at run time, and it waits until that
 * service is ready.
 */
package fleet.language.java

import fleet.com.intellij.lang.java.JavaLanguage
import fleet.com.intellij.psi.java.JavaTokenType
import fleet.common.fs.ConfiguratorId
import fleet.common.language.FileNameMatcher
import fleet.common.services.services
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
import fleet.kernel.waitForNotNull
import fleet.lang.intellij.common.psiBuilderCustomizer
import fleet.lang.intellij.frontend.ijLangCleaner
import fleet.language.java.debug.hotswap
import fleet.language.java.debug.jvmDebugger
import fleet.language.java.jps.jps
import fleet.plugins.smartMode.common.AdhocProjectConfiguration
import fleet.plugins.smartMode.common.adhocProjectConfigurator
import fleet.plugins.teamcity.common.teamCityServiceResolvers

class JavaPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  /**
   * The getter returns the companion object, so the class's own companion is the key that
   * identifies this plugin.
   */
  override val key: Plugin.Key<Unit>
    get() = JavaPlugin
  override fun ContributionScope.load(
    pluginScope: PluginScope
  ): Unit {
    // Hotswap is the only one of these three integrations that receives the plugin scope.
    hotswap(pluginScope)
    jps()
    jvmDebugger()

    registerActions()

    ijLangCleaner()

    runTasks(runTasksConfig)
    indenter(javaId, JavaIndenter)
    registerFleetFrontendFormatter(listOf(javaId), showStatic = true, fleetFormatterApiFormatterAdapter())
    parser(languageId = javaId, markerParser = javaMarkerParser)
    psiBuilderCustomizer(JavaLanguage.INSTANCE, psiBuilderCustomizerConfig)
    expressionCodeFragmentParser(javaId, javaExpressionMarkerParser)
    // After the three Java-specific handlers, three `BraceHandlerAdapter` entries each pair an
    // opening token with its closing token, for braces, parentheses and brackets.
    enterHandlers(
      languageId = javaId,
      handlers = arrayOf(
        JavaEnterAfterUnmatchedBraceHandler(),
        JavaEnterInStringLiteralHandler(),
        JavaEnterInLineCommentHandler(),
        JavaEnterInMultilineCommentHandler(),
        BraceHandlerAdapter(JavaTokenType.LBRACE, JavaTokenType.RBRACE),
        BraceHandlerAdapter(JavaTokenType.LPARENTH, JavaTokenType.RPARENTH),
        BraceHandlerAdapter(JavaTokenType.LBRACKET, JavaTokenType.RBRACKET),
      )
    )
    // Text blocks use the multiline handler with a triple quote as delimiter, while string and
    // character literals are single tokens, using a double quote and a single quote respectively.
    quoteHandlers(
      javaId, arrayOf(
        MultilineSingleTokenAstQuoteHandler(
          JavaTokenType.TEXT_BLOCK_LITERAL,
          "\"\"\""
        ),
        SingleTokenAstQuoteHandler(JavaTokenType.STRING_LITERAL, "\""),
        SingleTokenAstQuoteHandler(JavaTokenType.CHARACTER_LITERAL, "'")
      )
    )
    nodeAspects(nodeAspectsConfig)
    editorConfigDefaults(JavaMediaType, editorConfigDefaultsConfig)
    commenter(javaId, JavaCommenter())
    nodeHighlighter(javaId, nodeHighlighterConfig)
    frontendMarkup(javaId, frontendMarkupConfig)
    semanticHighlightingMapper(javaId, JavaSemanticHighlightingMapper())
    // Both `.java` and `.class` names are matched, so compiled class files also map to the Java
    // media type, icon and localized name.
    registerMediaType(
      FileNameMatcher.Extension("java"),
      FileNameMatcher.Extension("class"),
      mediaType = JavaMediaType,
      langId = javaId,
      iconKey = IconKeys.FileTypes.java,
      localizedName = "Java",
      extension = "java",
    )
    fileTemplates(languageId = javaId, JavaFileTemplateProvider)
    // Three separate terminal markup configurations are registered one after another, each as its
    // own processor.
    terminalMarkupProcessor(terminalMarkupConfig1)
    terminalMarkupProcessor(terminalMarkupConfig2)
    terminalMarkupProcessor(terminalMarkupConfig3)
    terminalFoldProcessor(terminalFoldConfig)
    settings(settingsConfig)
    createSetupJavaRuntimeFix(pluginScope)
    // The breakpoint support entity is created with its language id attribute set to `javaId`,
    // which ties it to Java.
    new(LanguageBreakpointSupport) {
      it.set(LanguageBreakpointSupport.languageIdAttr, javaId)
    }
    new(JavaToolchainTerminalPreprocessor::class)
    teamCityServiceResolvers(JpsApi, arrayOf(JpsTestRunTask.TYPE))
    // When a Java file triggers ad hoc configuration, the "JPS" configurator suspends in
    // `waitForNotNull` until some `JpsApi` service for the project exposes a non-null `api`. It
    // then asks that API to update the ad hoc project for the triggering file.
    adhocProjectConfigurator(JavaMediaType) {
      AdhocProjectConfiguration(id = ConfiguratorId("JPS"), buildSystemName = "intellij") { triggeredFile, project ->
        val jpsApi = waitForNotNull { services(JpsApi, project).firstOrNull()?.api }
        jpsApi.updateAdhocProject(project.id, triggeredFile)
      }
    }
  }

}
