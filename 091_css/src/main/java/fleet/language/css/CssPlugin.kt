/*
 * Adds CSS, SCSS, Sass and Less support to the editor when the plugin loads. The single `load`
 * method prepares the language state, then registers embedded token providers and HTML embedding
 * support. It binds each file extension to a media type and language id, and attaches parsers and
 * PSI builder customizers. It then wires highlighting, markup, typing assists, indentation,
 * formatting and commenting onto those ids.
 */
package fleet.language.css

import fleet.api.workspace.document.MediaType
import fleet.com.intellij.html.embedding.HtmlEmbeddedContentSupport
import fleet.com.intellij.lang.css.CSSLanguage
import fleet.com.intellij.lexer.html.EmbeddedTokenTypesProvider
import fleet.com.intellij.openapi.components.ExtensionsMap
import fleet.com.intellij.psi.css.CssEmbeddedTokenTypesProvider
import fleet.com.intellij.psi.css.CssHtmlEmbeddedContentSupport
import fleet.com.intellij.psi.css.impl.CssElementTypes
import fleet.common.language.FileNameMatcher
import fleet.frontend.code.formatter.api.boringFormatterAdapter
import fleet.frontend.code.formatter.api.registerFleetFrontendFormatter
import fleet.frontend.editor.typing.typingAssists
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.LocalFormatter
import fleet.frontend.lang.commenter
import fleet.frontend.lang.frontendMarkup
import fleet.frontend.lang.indenter
import fleet.frontend.lang.localFormatter
import fleet.frontend.lang.nodeAspects
import fleet.frontend.lang.nodeHighlighter
import fleet.frontend.lang.parser
import fleet.frontend.language.registerMediaType
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.lang.intellij.common.psiBuilderCustomizer
import fleet.lang.intellij.frontend.ijLangCleaner
import fleet.language.xml.htmlId
import fleet.org.jetbrains.plugins.less.LESSLanguage
import fleet.org.jetbrains.plugins.less.LessTokenTypesProvider
import fleet.org.jetbrains.plugins.less.lexer.LESSTokenTypes
import fleet.org.jetbrains.plugins.sass.SASSLanguage
import fleet.org.jetbrains.plugins.sass.SassTokenTypesProvider
import fleet.org.jetbrains.plugins.sass.psi.SASSTokenTypes
import fleet.org.jetbrains.plugins.scss.SCSSLanguage
import fleet.org.jetbrains.plugins.scss.ScssTokenTypesProvider
import fleet.org.jetbrains.plugins.scss.lexer.SCSSTokenTypes

/**
 * Plugin with no configuration value (`Unit`), identified by its companion object.
 */
class CssPlugin : Plugin<Unit> {
  /**
   * The companion object is the key, so code can refer to this plugin by the bare class name
   * `CssPlugin`.
   */
  override val key: Plugin.Key<Unit> = CssPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    ijLangCleaner()
    // touch the CSS language so it is initialized before the extensions are registered
    CSSLanguage.INSTANCE

    // All four dialects register providers under the same `EmbeddedTokenTypesProvider` extension
    // point, one instance each.
    ExtensionsMap.registerExtension(EmbeddedTokenTypesProvider::class.java, CssEmbeddedTokenTypesProvider())
    ExtensionsMap.registerExtension(EmbeddedTokenTypesProvider::class.java, LessTokenTypesProvider())
    ExtensionsMap.registerExtension(EmbeddedTokenTypesProvider::class.java, SassTokenTypesProvider())
    ExtensionsMap.registerExtension(EmbeddedTokenTypesProvider::class.java, ScssTokenTypesProvider())

    ExtensionsMap.registerExtension(HtmlEmbeddedContentSupport::class.java, CssHtmlEmbeddedContentSupport())

    // Each call maps one file extension to a media type, language id, icon and display name; SCSS
    // and Sass share the `sass` icon.
    registerMediaType(arrayOf(FileNameMatcher.Extension("css")), MediaType("text", "css"), cssId, IconKeys.FileTypes.css, "CSS", "css")
    registerMediaType(arrayOf(FileNameMatcher.Extension("scss")), MediaType("text", "scss"), ScssId, IconKeys.FileTypes.sass, "SCSS", "scss")
    registerMediaType(arrayOf(FileNameMatcher.Extension("sass")), MediaType("text", "sass"), SassId, IconKeys.FileTypes.sass, "Sass", "sass")
    registerMediaType(arrayOf(FileNameMatcher.Extension("less")), MediaType("text", "less"), LessId, IconKeys.FileTypes.less, "Less", "less")

    // Each dialect other than plain CSS pairs its parser with a PSI builder customizer, keyed by
    // the IntelliJ language instance rather than the Fleet id.
    parser(cssId, cssParser)
    parser(ScssId, scssParser)
    psiBuilderCustomizer(SCSSLanguage.INSTANCE, ::scssPsiCustomizer)
    parser(SassId, sassParser)
    psiBuilderCustomizer(SASSLanguage.INSTANCE, ::sassPsiCustomizer)
    parser(LessId, lessParser)
    psiBuilderCustomizer(LESSLanguage.INSTANCE, ::lessPsiCustomizer)

    // `htmlId` is listed here, so HTML documents also get this highlighter and markup; a second
    // HTML highlighter is added at the end of `load`.
    listOf(cssId, ScssId, SassId, LessId, htmlId).forEach { languageId ->
      nodeHighlighter(languageId, ::highlighterLambda)
      frontendMarkup(languageId, ::markupLambda)
    }
    listOf(cssId, ScssId, SassId, LessId, htmlId).forEach { languageId ->
      typingAssists(languageId, cssTypingAssists)
    }
    // Registered once, with no language id, unlike the per-language contributions around it.
    nodeAspects(::nodeAspectLambda)
    // Sass is absent from this list, so it gets no `CssIndenter`.
    listOf(cssId, ScssId, LessId).forEach { lang ->
      indenter(lang, CssIndenter)
    }
    // Only plain CSS gets a formatter; the local and frontend formatters are built from the same
    // line-breaker/spacer and indenter pair.
    localFormatter(cssId, LocalFormatter.BoringFormatter(CssLineBreakerAndSpacer, CssIndenter))
    registerFleetFrontendFormatter(cssId, false, boringFormatterAdapter(CssLineBreakerAndSpacer, CssIndenter))
    // Plain CSS has no line comment, so both the line prefix and the line-end token are null; `!*`
    // and `*!` form a second block-comment pair.
    commenter(cssId, CssCommenter(
      lineStart = null,
      blockStart = "/*",
      blockEnd = "*/",
      blockStart2 = "!*",
      blockEnd2 = "*!",
      lineEndToken = null,
      commentNodeType = CssElementTypes.CSS_COMMENT)
    )
    // SCSS adds `//` line comments recognised through its own `COMMENT` token; all four commenters
    // share `CSS_COMMENT` as the comment node type.
    commenter(ScssId, CssCommenter(
      lineStart = "//",
      blockStart = "/*",
      blockEnd = "*/",
      blockStart2 = "!*",
      blockEnd2 = "*!",
      lineEndToken = SCSSTokenTypes.COMMENT,
      commentNodeType = CssElementTypes.CSS_COMMENT)
    )
    // Sass passes empty block-comment ends and uses `SILENT_COMMENT`, not `COMMENT`, as its
    // line-comment token.
    commenter(SassId, CssCommenter(
      lineStart = "//",
      blockStart = "/*",
      blockEnd = "",
      blockStart2 = "!*",
      blockEnd2 = "",
      lineEndToken = SASSTokenTypes.SILENT_COMMENT,
      commentNodeType = CssElementTypes.CSS_COMMENT)
    )
    // Less matches the SCSS setup except for its lexer's `COMMENT` token type.
    commenter(LessId, CssCommenter(
      lineStart = "//",
      blockStart = "/*",
      blockEnd = "*/",
      blockStart2 = "!*",
      blockEnd2 = "*!",
      lineEndToken = LESSTokenTypes.COMMENT,
      commentNodeType = CssElementTypes.CSS_COMMENT)
    )

    // HTML already received `highlighterLambda` in the earlier loop; this adds
    // `htmlHighlighterLambda` as a further highlighter for it.
    nodeHighlighter(htmlId, ::htmlHighlighterLambda)
  }

  /**
   * Being the key object itself, the companion is what `key` returns.
   */
  companion object : Plugin.Key<Unit>
}
