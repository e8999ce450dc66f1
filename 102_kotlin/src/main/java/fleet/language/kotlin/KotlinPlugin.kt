package fleet.language.kotlin

import fleet.api.workspace.document.MediaType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.common.fs.ConfiguratorId
import fleet.common.language.FileNameMatcher
import fleet.frontend.code.formatter.api.fleetFormatterApiFormatterAdapter
import fleet.frontend.code.formatter.api.registerFleetFrontendFormatter
import fleet.frontend.code.snippets.snippets
import fleet.frontend.document.languageDetector
import fleet.frontend.editor.editorConfigDefaults
import fleet.frontend.editor.editorconfig.parseEditorConfig
import fleet.frontend.editor.typing.typingHandlers
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.codeFragmentParser
import fleet.frontend.lang.commenter
import fleet.frontend.lang.enterHandler.BraceHandlerAdapter
import fleet.frontend.lang.enterHandlers
import fleet.frontend.lang.expressionCodeFragmentParser
import fleet.frontend.lang.frontendMarkup
import fleet.frontend.lang.indenter
import fleet.frontend.lang.joinLinesHandler
import fleet.frontend.lang.nodeAspects
import fleet.frontend.lang.nodeHighlighter
import fleet.frontend.lang.parser
import fleet.frontend.lang.quoteHandler.MultilineLiteralWithQuoteTokensAstQuoteHandler
import fleet.frontend.lang.quoteHandler.SingleTokenAstQuoteHandler
import fleet.frontend.lang.quoteHandlers
import fleet.frontend.lang.semanticHighlightingMapper
import fleet.frontend.lang.stripTrailingSpacesFilter
import fleet.frontend.language.DetectedLanguage
import fleet.frontend.language.registerMediaType
import fleet.frontend.run.api.terminal.terminalMarkupProcessor
import fleet.frontend.template.fileTemplates
import fleet.frontend.ui.editor.LanguageBreakpointSupport
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.lang.intellij.frontend.IJLangCleaner
import fleet.lang.intellij.frontend.intellijDefaultFrontendMarkupHighlighter
import fleet.language.kotlin.editor.KotlinAutoIndentTypingHandler
import fleet.language.kotlin.joinLines.KotlinJoinBlockIntoExpressionHandler
import fleet.language.kotlin.joinLines.KotlinJoinStatementsAddSemicolonHandler
import fleet.language.kotlin.markup.KotlinSemanticHighlightingMapper
import fleet.language.kotlin.markup.kotlinFrontendMarkupHighlighter
import fleet.org.jetbrains.kotlin.KtNodeTypes
import fleet.org.jetbrains.kotlin.lexer.KtTokens.CHARACTER_LITERAL
import fleet.org.jetbrains.kotlin.lexer.KtTokens.CLOSING_QUOTE
import fleet.org.jetbrains.kotlin.lexer.KtTokens.GT
import fleet.org.jetbrains.kotlin.lexer.KtTokens.LBRACE
import fleet.org.jetbrains.kotlin.lexer.KtTokens.LBRACKET
import fleet.org.jetbrains.kotlin.lexer.KtTokens.LONG_TEMPLATE_ENTRY_END
import fleet.org.jetbrains.kotlin.lexer.KtTokens.LONG_TEMPLATE_ENTRY_START
import fleet.org.jetbrains.kotlin.lexer.KtTokens.LPAR
import fleet.org.jetbrains.kotlin.lexer.KtTokens.LT
import fleet.org.jetbrains.kotlin.lexer.KtTokens.OPEN_QUOTE
import fleet.org.jetbrains.kotlin.lexer.KtTokens.RBRACE
import fleet.org.jetbrains.kotlin.lexer.KtTokens.RBRACKET
import fleet.org.jetbrains.kotlin.lexer.KtTokens.RPAR
import fleet.plugins.smartMode.common.AdhocProjectConfiguration
import fleet.plugins.smartMode.common.adhocProjectConfigurator

class KotlinPlugin : Plugin<Unit> {
  override fun ContributionScope.load(pluginScope: PluginScope) {
    // Takes the class loader that loaded a closure class of this module and hands it to the
    // IJLangCleaner instance created on the next line.
    val loader = KotlinPluginLoadInlinedIjLangCleanerClosure()::class.java.classLoader
    new(IJLangCleaner, KotlinPluginLoadInlinedIjLangCleanerClosure2(loader))
    // Built-in files reuse the regular Kotlin markers parser, while scripts get a parser of their
    // own.
    parser(kotlinId, createKotlinMarkersParser())
    parser(KotlinScriptId, createKotlinScriptMarkerParser())
    parser(KotlinBuiltInId, createKotlinMarkersParser())
    // Code-fragment and expression-fragment parsers are registered for kotlinId only, so scripts
    // and built-ins have none.
    codeFragmentParser(kotlinId, createKotlinCodeFragmentMarkerParser())
    expressionCodeFragmentParser(kotlinId, createKotlinExpressionMarkerParser())
    // Both the kt and knm extensions resolve to the same kotlinMediaType and kotlinId.
    registerMediaType(
      fileNameMatchers = arrayOf(FileNameMatcher.Extension("kt"), FileNameMatcher.Extension("knm")),
      kotlinMediaType, kotlinId, IconKeys.FileTypes.kotlin, "Kotlin", "kotlin",
    )
    registerMediaType(
      fileNameMatchers = arrayOf(FileNameMatcher.Extension("kts")),
      KotlinScriptMediaType, KotlinScriptId, IconKeys.FileTypes.kotlin, "Kotlin Script", "kotlinscript",
    )
    // The kotlin_module and kotlin_builtins registrations pass isDefaultMediaType = true, unlike
    // the two above. Both kotlin_builtins and kotlin_metadata files map to KotlinBuiltInId, so
    // they receive that id's parser and highlighting.
    registerMediaType(fileNameMatchers = arrayOf(FileNameMatcher.Extension("kotlin_module")),
                      MediaType("text", "kotlin_module"), KotlinModuleId, IconKeys.FileTypes.kotlin, "kotlin_module",
                      isDefaultMediaType = true)
    registerMediaType(fileNameMatchers = arrayOf(FileNameMatcher.Extension("kotlin_builtins"), FileNameMatcher.Extension("kotlin_metadata")),
                      MediaType("text", "kotlin_builtins"), KotlinBuiltInId, IconKeys.FileTypes.kotlin, "kotlin_builtins",
                      isDefaultMediaType = true)
    // The parsed editorconfig is forced non-null with !!, so if this literal ever failed to parse,
    // evaluating the defaults would throw. Only kt and kts get the continuation indent of 8.
    editorConfigDefaults(kotlinMediaType) {
      parseEditorConfig("""
        [*]
        ij_continuation_indent_size = 8
      """.trimIndent())!!
    }
    editorConfigDefaults(KotlinScriptMediaType) {
      parseEditorConfig("""
        [*]
        ij_continuation_indent_size = 8
      """.trimIndent())!!
    }
    // Everything in this loop applies to all three language ids, built-ins included.
    listOf(kotlinId, KotlinScriptId, KotlinBuiltInId).forEach { languageId ->
      quoteHandlers(languageId, *arrayOf(
        SingleTokenAstQuoteHandler(CHARACTER_LITERAL, "'"),
        object : MultilineLiteralWithQuoteTokensAstQuoteHandler(KtNodeTypes.STRING_TEMPLATE, OPEN_QUOTE, CLOSING_QUOTE) {
          // findLast returns the last STRING_TEMPLATE match in the order ancestors() yields,
          // rather than the first one, so nested templates resolve to a single literal.
          override fun getLiteral(leaf: SyntaxNode): SyntaxNode? = leaf.ancestors().findLast { it.type == literalType }
        },
      ))
      commenter(languageId, KotlinCommenter())
      nodeHighlighter(languageId, ::kotlinFrontendMarkupHighlighter)
      frontendMarkup(languageId, ::intellijDefaultFrontendMarkupHighlighter)
      semanticHighlightingMapper(languageId, KotlinSemanticHighlightingMapper())
    }

    nodeAspects(KotlinPluginLoadClosure4)

    // Editing support is limited to regular Kotlin and scripts, which leaves built-in files
    // without an indenter, enter handlers, snippets or templates.
    listOf(kotlinId, KotlinScriptId).forEach { languageId ->
      indenter(languageId, KotlinIndenter())
      // The Kotlin-specific handlers come before the generic brace adapters. The adapters cover
      // braces, parentheses, brackets, angle brackets and the start and end tokens of long
      // template entries. The multiline-string handler is listed last.
      enterHandlers(languageId, arrayOf(KotlinEnterHandler(), KotlinEnterInLineCommentHandler(), KotlinEnterInMultilineCommentHandler(),
                                        KotlinEnterAfterUnmatchedBraceHandler(), BraceHandlerAdapter(LBRACE, RBRACE),
                                        BraceHandlerAdapter(LPAR, RPAR), BraceHandlerAdapter(LBRACKET, RBRACKET), BraceHandlerAdapter(LT, GT),
                                        BraceHandlerAdapter(LONG_TEMPLATE_ENTRY_START, LONG_TEMPLATE_ENTRY_END),
                                        KotlinMultilineStringEnterHandler()))
      stripTrailingSpacesFilter(languageId, KotlinStripTrailingSpacesFilter())
      snippets(languageId, KotlinPluginLoadClosure5x1)
      fileTemplates(languageId, KotlinFileTemplateProvider)
    }
    // The typing handler and both join-lines handlers are registered without a language id.
    typingHandlers(KotlinAutoIndentTypingHandler())
    // The formatter adapter covers all three ids, including built-ins, even though built-ins have
    // no indenter.
    registerFleetFrontendFormatter(listOf(kotlinId, KotlinScriptId, KotlinBuiltInId), true, fleetFormatterApiFormatterAdapter())
    joinLinesHandler(KotlinJoinBlockIntoExpressionHandler)
    joinLinesHandler(KotlinJoinStatementsAddSemicolonHandler)
    terminalMarkupProcessor(KotlinPluginLoadClosure6)
    languageDetector(priority = -1) { file ->
      if (isDecompiledKotlin(file)) DetectedLanguage(kotlinMediaType, kotlinId) else null
    }
    // Breakpoint support is bound to kotlinId only, so scripts get no breakpoint entry here.
    new(LanguageBreakpointSupport) {
      it.set(LanguageBreakpointSupport.languageIdAttr, kotlinId)
    }
    adhocProjectConfigurator(kotlinMediaType, KotlinPluginLoadClosure9)
    // Scripts get a fixed configuration built from the KotlinScript configurator id and the string
    // intellij, instead of a closure object.
    adhocProjectConfigurator(KotlinScriptMediaType) { AdhocProjectConfiguration(ConfiguratorId("KotlinScript"), "intellij") }
  }

  /**
   * The companion object serves as this plugin's key, and the key property below returns it.
   */
  companion object : Plugin.Key<Unit>

  override val key get() = Companion
}
