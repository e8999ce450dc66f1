/*
 * Registers editor support for C, C++ and CUDA files when the plugin loads. All three media types
 * map to the single language id cppLanguageId, so the parser, highlighters, formatter, commenter,
 * quote handlers and enter handlers registered below serve every one of them. One
 * ClangFormatIndenter instance is shared as the indenter, the local formatter and the frontend
 * formatter. Each media type also gets an ad-hoc project configuration naming clangd, and clangd
 * actions, node aspects, settings and a worker are registered last.
 */
package fleet.language.cpp

import com.cpp.lexer.CppTokenTypes
import fleet.common.fus.eventLogGroup
import fleet.common.language.FileNameMatcher
import fleet.cpp.common.ClangdIndexerReports
import fleet.cpp.common.CLANGD_CONFIGURATOR_ID
import fleet.dock.connectors.fus.FusApiKind
import fleet.frontend.code.formatter.api.registerFleetFrontendFormatter
import fleet.frontend.document.languageDetector
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.LocalFormatter
import fleet.frontend.lang.commenter
import fleet.frontend.lang.enterHandlers
import fleet.frontend.lang.frontendMarkup
import fleet.frontend.lang.indenter
import fleet.frontend.lang.langPeculiarities
import fleet.frontend.lang.localFormatter
import fleet.frontend.lang.nodeAspects
import fleet.frontend.lang.nodeHighlighter
import fleet.frontend.lang.parser
import fleet.frontend.lang.quoteHandlers
import fleet.frontend.lang.semanticHighlightingMapper
import fleet.frontend.lang.enterHandler.BraceHandlerAdapter
import fleet.frontend.lang.enterHandler.CharLiteralEnterHandler
import fleet.frontend.lang.enterHandler.LineCommentEnterHandler
import fleet.frontend.lang.quoteHandler.MultilineSingleTokenAstQuoteHandler
import fleet.frontend.language.registerMediaType
import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.lang.intellij.frontend.IJLangCleaner
import fleet.lang.intellij.frontend.intellijDefaultFrontendMarkupHighlighter
import fleet.plugins.smartMode.common.AdhocProjectConfiguration
import fleet.plugins.smartMode.common.adhocProjectConfigurator

class CppPlugin : Plugin<Unit> {
  /**
   * The companion object is itself the key, so CppPlugin doubles as its own Plugin.Key<Unit>.
   */
  override val key: Plugin.Key<Unit> = CppPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {

    // registers this plugin's class loader for IntelliJ language cleanup
    val loader = object {}.javaClass.classLoader
    new(IJLangCleaner) {
      // The !! throws if the anonymous object's class reports a null class loader, which stops the
      // rest of load from running.
      it[IJLangCleaner.loaderAttr] = loader!!
    }

    // The h extension is listed here and again under CppMediaType, so a header matches both media
    // types by file name alone.
    registerMediaType(mediaType = CMediaType,
      languageId = cppLanguageId,
      fileNameMatchers = arrayOf(FileNameMatcher.Extension("c"),
        FileNameMatcher.Extension("h")),
      icon = IconKeys.FileTypes.c,
      displayName = "C",
      settingsContextName = "c")

    // Besides the usual C++ extensions this list also claims m and mm.
    registerMediaType(mediaType = CppMediaType,
      languageId = cppLanguageId,
      fileNameMatchers = arrayOf(FileNameMatcher.Extension("cc"),
        FileNameMatcher.Extension("cpp"),
        FileNameMatcher.Extension("cxx"),
        FileNameMatcher.Extension("m"),
        FileNameMatcher.Extension("mm"),
        FileNameMatcher.Extension("h"),
        FileNameMatcher.Extension("hpp"),
        FileNameMatcher.Extension("hxx")),
      icon = IconKeys.FileTypes.cpp,
      displayName = "C++",
      settingsContextName = "cpp")

    registerMediaType(mediaType = CudaMediaType,
      languageId = cppLanguageId,
      fileNameMatchers = arrayOf(FileNameMatcher.Extension("cu"), FileNameMatcher.Extension("cuh")),
      icon = IconKeys.FileTypes.cuda,
      displayName = "CUDA",
      settingsContextName = "cuda")

    // This detector works from file content rather than the name, passing the whole text to
    // detectCppLanguage.
    languageDetector(priority = 200) { content ->
      detectCppLanguage(content.text)
    }
    parser(mediaType = cppLanguageId, parser = cppParser)
    nodeHighlighter(mediaType = cppLanguageId) { file ->
      file.cppNodeHighlighter()
    }
    frontendMarkup(mediaType = cppLanguageId) { content ->
      content.intellijDefaultFrontendMarkupHighlighter()
    }

    // The same instance is handed to the indenter, the local formatter and the frontend formatter,
    // so changes to it affect all three.
    val clangFormatter = ClangFormatIndenter(pluginScope)
    indenter(mediaType = cppLanguageId, indenter = clangFormatter)
    langPeculiarities(mediaType = cppLanguageId, CppLangPeculiarities)
    localFormatter(mediaType = cppLanguageId, LocalFormatter.ThirdParty(clangFormatter))
    // clang-format runs without smart mode. The caret may be moved during formatting here.
    registerFleetFrontendFormatter(supportedLanguages = listOf(cppLanguageId), requiresSmartMode = false, formatter = clangFormatter)
    commenter(mediaType = cppLanguageId, CppCommenter())
    // String and character literals each get a quote handler keyed by their token type and quote
    // character.
    quoteHandlers(cppLanguageId, MultilineSingleTokenAstQuoteHandler(CppTokenTypes.STRING_LITERAL, "\""),
      MultilineSingleTokenAstQuoteHandler(CppTokenTypes.CHARACTER_LITERAL, "'"))
    // Parentheses and brackets go through BraceHandlerAdapter with their token pairs, while
    // literals and comments have dedicated handlers listed first.
    enterHandlers(cppLanguageId,
      CppEnterAfterUnmatchedBraceHandler(),
      CppStringLiteralEnterHandler(),
      CharLiteralEnterHandler(CppTokenTypes.CHARACTER_LITERAL),
      LineCommentEnterHandler(CppTokenTypes.EOL_COMMENT),
      CppMultilineCommentHandler(),
      CppEnterInBracesHandler,
      BraceHandlerAdapter(CppTokenTypes.LPAR, CppTokenTypes.RPAR),
      BraceHandlerAdapter(CppTokenTypes.LBRACKET, CppTokenTypes.RBRACKET))
    semanticHighlightingMapper(mediaType = cppLanguageId, CppHighlightingMapper())
    // Registers the event log group for clangd indexer reports under the Main API kind.
    eventLogGroup(group = ClangdIndexerReports::EventGroup, kind = FusApiKind.Main)

    // Every one of the three media types gets the same configuration: CLANGD_CONFIGURATOR_ID with
    // the name clangd.
    for (mediaType in listOf(CMediaType, CppMediaType, CudaMediaType)) {
      adhocProjectConfigurator(mediaType = mediaType) {
        AdhocProjectConfiguration(CLANGD_CONFIGURATOR_ID, "clangd")
      }
    }

    registerClangdActions()
    nodeAspects(CppPluginLoadClosure6)
    // pluginScope goes to createConfigureProjectFix and CppPluginLoadClosure7, the same scope
    // given to ClangFormatIndenter.
    createConfigureProjectFix(pluginScope)
    settings(CppPluginLoadClosure7(pluginScope))
    worker(CppPluginLoadClosure8)
  }

  /**
   * Referenced by key, making this companion the plugin's identity.
   */
  companion object : Plugin.Key<Unit>
}
