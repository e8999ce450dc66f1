/*
 * Registers Groovy language support in the editor frontend when the plugin loads. Files with the
 * "groovy" extension get a media type and the language id GroovyId. That id then keys a parser,
 * expression parser, highlighters, commenter, formatter, quote handlers and breakpoint support.
 * All of these contributions are made in one load call on a ContributionScope, and the companion
 * object acts as the plugin's key.
 */
package fleet.language.groovy

import fleet.common.language.FileNameMatcher
import fleet.frontend.code.formatter.api.fleetFormatterApiFormatterAdapter
import fleet.frontend.code.formatter.api.registerFleetFrontendFormatter
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.commenter
import fleet.frontend.lang.expressionCodeFragmentParser
import fleet.frontend.lang.frontendMarkup
import fleet.frontend.lang.nodeAspects
import fleet.frontend.lang.nodeHighlighter
import fleet.frontend.lang.parser
import fleet.frontend.lang.quoteHandlers
import fleet.frontend.lang.registerDefaultBlock
import fleet.frontend.lang.semanticHighlightingMapper
import fleet.frontend.lang.quoteHandler.MultilineSingleTokenAstQuoteHandler
import fleet.frontend.lang.quoteHandler.SingleTokenAstQuoteHandler
import fleet.frontend.language.registerMediaType
import fleet.frontend.ui.editor.LanguageBreakpointSupport
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.lang.intellij.frontend.ijLangCleaner
import fleet.lang.intellij.frontend.intellijDefaultFrontendMarkupHighlighter
import fleet.org.jetbrains.plugins.groovy.lang.lexer.GroovyTokenTypes
import fleet.org.jetbrains.plugins.groovy.lang.psi.GroovyElementTypes

class GroovyPlugin : Plugin<Unit> {
  /**
   * The key is the companion object itself, so every GroovyPlugin instance reports the same key.
   */
  override val key: Plugin.Key<Unit> = GroovyPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    ijLangCleaner()
    // Only the single extension matcher "groovy" maps files to GroovyMediaType;
    // settingsContextName ties the language's settings to the "groovy" context.
    registerMediaType(
      arrayOf(FileNameMatcher.Extension("groovy")),
      GroovyMediaType,
      languageId = GroovyId,
      icon = IconKeys.FileTypes.groovy,
      displayName = "Groovy",
      settingsContextName = "groovy"
    )
    parser(GroovyId, groovyParser)
    expressionCodeFragmentParser(GroovyId, groovyExpressionParser)
    nodeHighlighter(GroovyId, ::groovyNodeHighlighter)
    semanticHighlightingMapper(GroovyId, GroovySemanticHighlightingMapper())
    frontendMarkup(GroovyId, ::intellijDefaultFrontendMarkupHighlighter)
    commenter(GroovyId, GroovyCommenter())
    // The formatter is registered with requiresSmartMode set to true, adapted from the shared
    // formatter API.
    registerFleetFrontendFormatter(GroovyId, requiresSmartMode = true, fleetFormatterApiFormatterAdapter())
    // Each handler is bound to one token type: triple double quotes for multiline GString content,
    // a double quote for a GString start, and a single quote for single-quoted strings.
    quoteHandlers(
      GroovyId,
      MultilineSingleTokenAstQuoteHandler(GroovyTokenTypes.mGSTRING_CONTENT, "\"\"\""),
      SingleTokenAstQuoteHandler(GroovyElementTypes.GSTRING_BEGIN, "\""),
      SingleTokenAstQuoteHandler(GroovyElementTypes.STRING_SQ, "'")
    )

    nodeAspects {
      // The pairs LBrace/RBrace, LParen/RParen and LBracket/RBracket map curly, round and square
      // bracket tokens to brace aspects.
      register(NodeAspectKey(BraceNodeAspect, GroovyTokenTypes.mLCURLY)) { LBrace }
      register(NodeAspectKey(BraceNodeAspect, GroovyTokenTypes.mRCURLY)) { RBrace }
      register(NodeAspectKey(BraceNodeAspect, GroovyTokenTypes.mLPAREN)) { LParen }
      register(NodeAspectKey(BraceNodeAspect, GroovyTokenTypes.mRPAREN)) { RParen }
      register(NodeAspectKey(BraceNodeAspect, GroovyTokenTypes.mLBRACK)) { LBracket }
      register(NodeAspectKey(BraceNodeAspect, GroovyTokenTypes.mRBRACK)) { RBracket }

      // Class definitions and methods get presentable aspects, unlike the token-level brace
      // aspects above.
      register(NodeAspectKey(PresentableNodeAspect, GroovyElementTypes.CLASS_TYPE_DEFINITION)) { GroovyClass }
      register(NodeAspectKey(PresentableNodeAspect, GroovyElementTypes.METHOD)) { GroovyMethod }

      // Default blocks are registered per element type, each built as a GroovyBraceBlock from the
      // element type passed to its constructor.
      registerDefaultBlock(GroovyElementTypes.CLASS_TYPE_ELEMENT) { GroovyBraceBlock(GroovyElementTypes.CLASS_TYPE_ELEMENT) }
      registerDefaultBlock(GroovyElementTypes.METHOD) { GroovyBraceBlock(GroovyElementTypes.CLASS_TYPE_ELEMENT) }
      registerDefaultBlock(GroovyElementTypes.ANONYMOUS_TYPE_DEFINITION) { GroovyBraceBlock(GroovyElementTypes.ANONYMOUS_TYPE_DEFINITION) }
    }
    // Creates a breakpoint support entity whose language id attribute is GroovyId.
    new(LanguageBreakpointSupport) {
      it[LanguageBreakpointSupport.languageIdAttr] = GroovyId
    }
  }

  companion object : Plugin.Key<Unit>
}
