/*
 * Registers PHP support in the editor frontend when the plugin loads. It first records the
 * plugin's class loader in an IJLangCleaner entity, then maps PHP file extensions to
 * PHP_MEDIA_TYPE and PhpId. Every later registration is keyed by PhpId: parsing, highlighting,
 * typing and Enter handling, quotes, node aspects, commenting, indentation and formatting. It also
 * adds run tasks, a Composer install action, settings, project configuration, TeamCity resolvers
 * and running the current file.
 */
package fleet.language.php

import com.jetbrains.rhizomedb.new
import fleet.ast.ASTSelectorKey
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.php.lang.documentation.phpdoc.parser.PhpDocElementTypes
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes
import fleet.common.document.languageId
import fleet.common.language.FileNameMatcher
import fleet.frontend.actions.actions
import fleet.frontend.code.formatter.api.fleetFormatterApiFormatterAdapter
import fleet.frontend.code.formatter.api.registerFleetFrontendFormatter
import fleet.frontend.document.documentMetaContributor
import fleet.frontend.editor.typing.typingHandlers
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.commenter
import fleet.frontend.lang.enterHandler.BraceHandlerAdapter
import fleet.frontend.lang.enterHandlers
import fleet.frontend.lang.frontendMarkup
import fleet.frontend.lang.indenter
import fleet.frontend.lang.multiRootParser
import fleet.frontend.lang.nodeAspects
import fleet.frontend.lang.nodeHighlighter
import fleet.frontend.lang.quoteHandler.LiteralWithQuoteTokensAstQuoteHandler
import fleet.frontend.lang.quoteHandlers
import fleet.frontend.lang.semanticHighlightingMapper
import fleet.frontend.language.registerMediaType
import fleet.frontend.run.api.runTasks
import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.lang.intellij.frontend.IJLangCleaner
import fleet.lang.intellij.frontend.JavaLikeEnterInMultilineCommentHandler
import fleet.lang.intellij.frontend.intellijDefaultFrontendMarkupHighlighter
import fleet.language.xml.XmlGtHandler
import fleet.language.xml.XmlQuoteHandler
import fleet.php.common.PHP_MEDIA_TYPE
import fleet.php.protocol.PhpApi
import fleet.php.protocol.PhpTask
import fleet.plugins.smartMode.common.adhocProjectConfigurator
import fleet.plugins.teamcity.common.teamCityServiceResolvers
import fleet.util.openmap.MutableBoundedOpenMap
import kotlinx.collections.immutable.persistentHashMapOf

class PhpPlugin : Plugin<Unit> {
  /**
   * The companion object is the plugin's key, so `key` returns it and other code can look the
   * plugin up by `PhpPlugin`.
   */
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit>
    get() = PhpPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    // Takes the class loader of an anonymous class declared here, which is the loader that loaded
    // this plugin's classes.
    val loader = object {}.javaClass.classLoader
    // Creates an IJLangCleaner entity holding that loader. The `!!` throws a NullPointerException
    // if the loader is null.
    new(IJLangCleaner) {
      it[IJLangCleaner.loaderAttr] = loader!!
    }
    // Eight extensions share one media type, so a `.inc` or `.module` file opens exactly like a
    // `.php` file.
    registerMediaType(
      arrayOf(
        FileNameMatcher.Extension("php"),
        FileNameMatcher.Extension("php5"),
        FileNameMatcher.Extension("php4"),
        FileNameMatcher.Extension("phtml"),
        FileNameMatcher.Extension("inc"),
        FileNameMatcher.Extension("hphp"),
        FileNameMatcher.Extension("module"),
        FileNameMatcher.Extension("ctp"),
      ),
      PHP_MEDIA_TYPE,
      PhpId,
      IconKeys.FileTypes.php,
      "PHP",
      "php",
    )
    // Both parsers run over the same PHP document, giving one tree for the PHP code and one for
    // the HTML around it.
    multiRootParser(PhpId) { listOf(phpParser, phpHtmlParser) }
    documentMetaContributor { document ->
      val map = MutableBoundedOpenMap.from(persistentHashMapOf())
      // For PHP documents, the AST selection skips embedded HTML nodes
      if (document.languageId == PhpId) {
        // For a PHP document, the selector keeps only nodes whose type is not PhpTokenTypes.HTML.
        // Documents in other languages get an empty map.
        map[ASTSelectorKey] = { node: SyntaxNode -> node.type != PhpTokenTypes.HTML }
      }
      map.persistent()
    }
    nodeHighlighter(PhpId, ::phpNodeHighlighter)
    frontendMarkup(PhpId, ::intellijDefaultFrontendMarkupHighlighter)
    // Reuses the XML typing handler, limited to PhpId documents.
    typingHandlers(XmlGtHandler(PhpId))
    // Each brace adapter pairs an opening token with its closer, and the attribute start token
    // closes with a right bracket. Line comments get two handlers on the same LINE_COMMENT token,
    // one for each prefix, `#` and `//`.
    enterHandlers(
      PhpId,
      BraceHandlerAdapter(PhpTokenTypes.chLBRACE, PhpTokenTypes.chRBRACE),
      BraceHandlerAdapter(PhpTokenTypes.chLPAREN, PhpTokenTypes.chRPAREN),
      BraceHandlerAdapter(PhpTokenTypes.chLBRACKET, PhpTokenTypes.chRBRACKET),
      BraceHandlerAdapter(PhpTokenTypes.ATTRIBUTE_START, PhpTokenTypes.chRBRACKET),
      JavaLikeEnterInMultilineCommentHandler(PhpDocElementTypes.DOC_COMMENT),
      PhpLineCommentEnterHandler(PhpTokenTypes.LINE_COMMENT, "#"),
      PhpLineCommentEnterHandler(PhpTokenTypes.LINE_COMMENT, "//"),
    )
    // Handles single-quoted, double-quoted and backtick literals through their own quote tokens,
    // with the XML quote handler added last.
    quoteHandlers(
      PhpId,
      LiteralWithQuoteTokensAstQuoteHandler(
        PhpTokenTypes.STRING_LITERAL_SINGLE_QUOTE,
        PhpTokenTypes.chLSINGLE_QUOTE,
        PhpTokenTypes.chRSINGLE_QUOTE,
      ),
      LiteralWithQuoteTokensAstQuoteHandler(
        PhpTokenTypes.STRING_LITERAL,
        PhpTokenTypes.chLDOUBLE_QUOTE,
        PhpTokenTypes.chRDOUBLE_QUOTE,
      ),
      LiteralWithQuoteTokensAstQuoteHandler(
        PhpTokenTypes.EXEC_COMMAND,
        PhpTokenTypes.chLBACKTRICK,
        PhpTokenTypes.chRBACKTRICK,
      ),
      XmlQuoteHandler(),
    )
    nodeAspects(PhpPluginLoadClosure5)
    commenter(PhpId, PhpCommenter())
    indenter(PhpId, PhpIndenter())
    registerFleetFrontendFormatter(PhpId, false, fleetFormatterApiFormatterAdapter())
    semanticHighlightingMapper(PhpId, PhpSemanticHighlightingMapper())
    runTasks(PhpPluginLoadClosure6)
    actions(createComposerInstallAction())
    settings(PhpPluginLoadClosure7)
    // Unlike most registrations here, this one is keyed by the media type rather than PhpId.
    adhocProjectConfigurator(PHP_MEDIA_TYPE, PhpPluginLoadClosure8)
    phpToolchainSettingsDescriptors()
    teamCityServiceResolvers(PhpApi, PhpTask.TYPE)
    phpRunCurrentFile()
  }
}
