package fleet.language.javascript

import andel.text.textLines

import fleet.api.extension
import fleet.api.workspace.document.LanguageId
import fleet.ast.Parser
import fleet.com.intellij.html.embedding.HtmlEmbeddedContentSupport
import fleet.com.intellij.javascript.JSEmbeddedTokenTypesProvider
import fleet.com.intellij.javascript.JSHtmlEmbeddedContentSupport
import fleet.com.intellij.javascript.JSScriptContentProvider
import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.ecmascript6.ES6ScriptContentProvider
import fleet.com.intellij.lang.html.HtmlInlineScriptTokenTypesProvider
import fleet.com.intellij.lang.html.HtmlScriptContentProvider
import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.intellij.lang.javascript.JavaScriptSupportLoader
import fleet.com.intellij.lang.javascript.JavascriptLanguage
import fleet.com.intellij.lang.javascript.JavascriptParserDefinition
import fleet.com.intellij.lang.javascript.DialectOptionHolder
import fleet.com.intellij.lang.javascript.JavaScriptHighlightingLexer
import fleet.com.intellij.lang.javascript.dialects.FlowJSParserDefinition
import fleet.com.intellij.lang.javascript.dialects.TypeScriptJSXParserDefinition
import fleet.com.intellij.lang.javascript.dialects.TypeScriptParserDefinition
import fleet.com.intellij.lang.typescript.TypeScriptContentProvider
import fleet.com.intellij.lang.typescript.TypeScriptJsxContentProvider
import fleet.com.intellij.lexer.html.EmbeddedTokenTypesProvider
import fleet.com.intellij.openapi.components.ExtensionsMap
import fleet.common.document.DocumentEntity
import fleet.common.document.location
import fleet.frontend.run.api.RunAnythingPresentation
import fleet.kernel.plugins.ContributionScope
import fleet.lang.intellij.common.HighlightingLexerNodeExtender
import fleet.lang.intellij.common.IntellijHighlightingLexerExtender
import fleet.lang.intellij.common.ParserFactory
import fleet.lang.intellij.common.PsiParser
import fleet.lang.intellij.common.TodoNodeExtender
import fleet.language.xml.HtmlId

val jsId = LanguageId("JS")

val jsxId = LanguageId("JSX")

val tsId = LanguageId("TypeScript")

val tsxId = LanguageId("TypeScript JSX")

val flowId = LanguageId("Flow")

/**
 * Created on first access; the JSX parser takes its lexer, whitespace tokens and comment tokens
 * from this definition, while its root parser is JsxChameleonParser.
 */
val jsxParserDefinition by lazy { JavascriptParserDefinition() }

val tsParserDefinition: TypeScriptParserDefinition by lazy(JSTsParserDefinitionClosure2)

val tsxParserDefinition: TypeScriptJSXParserDefinition by lazy(JSTsxParserDefinitionClosure2)

val flowParserDefinition by lazy { FlowJSParserDefinition() }

internal val npmCommandPresentation by lazy { RunAnythingPresentation("npm Scripts…", "run script") }

internal val nodeAttachCommandPresentation by lazy { RunAnythingPresentation("Attach to a Node.js process…", "") }

/**
 * registerForJSLike calls its callback in this order; HtmlId is not part of the array.
 */
val jsLikeLanguages: Array<LanguageId> = arrayOf(jsId, jsxId, tsId, tsxId, flowId)

val jsxParser = ParserFactory.stateful {
  ParserFactory.createMarkerParser(
    rootParser = JsxChameleonParser(),
    lexerFactory = { jsxParserDefinition.createLexer(null) },
    incrementalLexing = true,
    whitespaces = jsxParserDefinition.whitespaceTokens,
    comments = jsxParserDefinition.commentTokens,
    highlightingExtender = JSHighlightingLexerExtender,
  )
}


private val JSHighlightingLexerExtender = IntellijHighlightingLexerExtender(listOf(
  JSTokenTypes.STRING_LITERAL to HighlightingLexerNodeExtender { JavaScriptHighlightingLexer(DialectOptionHolder.JS_WITH_JSX) },
  JSTokenTypes.DOC_COMMENT to HighlightingLexerNodeExtender { JavaScriptHighlightingLexer(DialectOptionHolder.JS_WITH_JSX) },
  JSTokenTypes.END_OF_LINE_COMMENT to TodoNodeExtender(),
  JSTokenTypes.C_STYLE_COMMENT to TodoNodeExtender(),
))

/**
 * TypeScript and Flow use the same createTsParser path and differ only in the parser definition
 * passed in.
 */
val tsParser = ParserFactory.stateful { createTsParser(tsParserDefinition) }

val tsxParser = ParserFactory.stateful(JSTsxParserClosure)


internal val flowParser = ParserFactory.stateful { createTsParser(flowParserDefinition) }

/**
 * Holds the same five ids as jsLikeLanguages, as a set for membership checks.
 */
internal val allLanguages: Set<LanguageId> by lazy { setOf(jsId, jsxId, tsId, tsxId, flowId) }

/**
 * Wraps a parser definition's light parser as a PsiParser and builds a marker parser with
 * incremental lexing and the shared highlighting extender; the cast throws ClassCastException if
 * createParser(null) does not return a LightPsiParser.
 */
internal fun createTsParser(tsParserDefinition: JavascriptParserDefinition): Parser =
  ParserFactory.createMarkerParser(
    rootParser = object : PsiParser {
      // Created once for each createTsParser call and reused by every parse of that PsiParser.
      private val parser: LightPsiParser =
        tsParserDefinition.createParser(null) as LightPsiParser


      override fun parse(builder: PsiBuilder) {
        // Parses the whole input as the definition's file node type, so the builder gets one root
        // node.
        parser.parseLight(tsParserDefinition.fileNodeType, builder)
      }
    },
    lexerFactory = { tsParserDefinition.createLexer(null) },
    incrementalLexing = true,
    whitespaces = tsParserDefinition.whitespaceTokens,
    comments = tsParserDefinition.commentTokens,
    highlightingExtender = JSHighlightingLexerExtender
  )

/**
 * Runs f once for each of the five JS-like ids, then once for HtmlId unless withHtml is false, for
 * six calls by default.
 */
fun ContributionScope.registerForJSLike(
  withHtml: Boolean = true,
  f: ContributionScope.(LanguageId) -> Unit,
) {
  jsLikeLanguages.forEach { lang -> f(lang) }
  if (withHtml) {
    f(HtmlId)
  }
}

// A .js file is Flow if one of its first 10 lines has "@flow" inside a comment.
internal fun isFlowJs(document: DocumentEntity): Boolean {
  // Any other extension, or a document with no location or file address, is never treated as Flow.
  if (document.location?.fileAddress?.extension == "js") {
    var isWithinComment = false
    // Only the first 10 lines are read, without their line terminators.
    for (line in document.text.view().textLines(withNewline = false).take(10)) {
      val trimLine = line.asCharSequence().trim()
      if ((trimLine.startsWith("//") || trimLine.startsWith("/*") || isWithinComment)
          && line.asCharSequence().contains("@flow")) {
        return true
      }
      if (trimLine.startsWith("/*")) {
        isWithinComment = true
      }
      if (trimLine.endsWith("*/")) {
        isWithinComment = false
      }
    }
  }
  return false
}

/**
 * Registers global HTML embedding support, then one HtmlScriptContentProvider per language key:
 * plain JS, ES6, TypeScript and TypeScript JSX.
 */
fun registerJSExtensions() {
  ExtensionsMap.registerExtension(EmbeddedTokenTypesProvider::class.java, JSEmbeddedTokenTypesProvider())

  ExtensionsMap.registerExtension(HtmlEmbeddedContentSupport::class.java, JSHtmlEmbeddedContentSupport())


  // The implementation is written fully qualified because the imported name of the same simple
  // name is the extension interface from the html package.
  ExtensionsMap.registerLanguageExtension(HtmlInlineScriptTokenTypesProvider::class.java,
                                          fleet.com.intellij.javascript.HtmlInlineScriptTokenTypesProvider(),
                                          JavascriptLanguage.INSTANCE)

  ExtensionsMap.registerLanguageExtension(HtmlScriptContentProvider::class.java, JSScriptContentProvider(),
                                          JavascriptLanguage.INSTANCE)
  ExtensionsMap.registerLanguageExtension(HtmlScriptContentProvider::class.java, ES6ScriptContentProvider(),
                                          JavaScriptSupportLoader.ECMA_SCRIPT_6)
  ExtensionsMap.registerLanguageExtension(HtmlScriptContentProvider::class.java, TypeScriptContentProvider(),
                                          JavaScriptSupportLoader.TYPESCRIPT)
  ExtensionsMap.registerLanguageExtension(HtmlScriptContentProvider::class.java, TypeScriptJsxContentProvider(),
                                          JavaScriptSupportLoader.TYPESCRIPT_JSX)
}
