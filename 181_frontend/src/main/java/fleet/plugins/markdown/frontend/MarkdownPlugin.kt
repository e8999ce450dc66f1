/*
 * Adds Markdown support to the editor frontend. On load it attaches a parser, highlighter, brace
 * matcher, quote handlers, node aspects, formatter, typing assists, line layout and split preview
 * to markdownLanguageId. It also maps .md and .markdown files to markdownMediaType under that
 * language. The plugin's identity is the private Key object, returned through key.
 */
package fleet.plugins.markdown.frontend

import fleet.common.language.FileNameMatcher
import fleet.frontend.code.formatter.api.registerFleetFrontendFormatter
import fleet.frontend.code.formatter.api.fleetFormatterApiFormatterAdapter
import fleet.frontend.editor.defaultLinesLayout
import fleet.frontend.editor.typing.typingAssists
import fleet.frontend.lang.braceMatcher
import fleet.frontend.lang.nodeHighlighter
import fleet.frontend.lang.parser
import fleet.frontend.lang.quoteHandlers
import fleet.frontend.lang.nodeAspects
import fleet.frontend.language.registerMediaType
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.plugins.markdown.frontend.actions.registerMarkdownEditorActions
import fleet.plugins.markdown.frontend.language.registerCodeFenceHighlightingWorker
import fleet.plugins.markdown.frontend.language.FleetMarkdownParser
import fleet.plugins.markdown.frontend.language.markdownBraceMatcher
import fleet.plugins.markdown.frontend.language.markdownLanguageId
import fleet.plugins.markdown.frontend.language.markdownMediaType
import fleet.plugins.markdown.frontend.language.markdownNodeHighlighter
import fleet.plugins.markdown.frontend.language.markdownQuoteHandlers
import fleet.plugins.markdown.frontend.language.registerBraceNodeAspects
import fleet.plugins.markdown.frontend.language.registerFoldableAspects
import fleet.plugins.markdown.frontend.language.registerHeaderPresentableAspects
import fleet.plugins.markdown.frontend.preview.registerMarkdownSplitView
import fleet.plugins.smartMode.common.AdhocProjectConfiguration
import fleet.plugins.smartMode.common.adhocProjectConfigurator
import fleet.common.fs.ConfiguratorId

class MarkdownPlugin : Plugin<Unit> {

  /**
   * Key is private, so no code outside this class can build or compare against this plugin's key
   * directly.
   */
  override val key: Plugin.Key<Unit>
    get() = Key

  /**
   * Each call below contributes one feature to the ContributionScope given to load; nothing is
   * returned.
   */
  override fun ContributionScope.load(pluginScope: PluginScope) {
    registerCodeFenceHighlightingWorker()
    parser(markdownLanguageId, FleetMarkdownParser)
    nodeHighlighter(markdownLanguageId, ::markdownNodeHighlighter)
    braceMatcher(markdownLanguageId, ::markdownBraceMatcher)
    quoteHandlers(markdownLanguageId, markdownQuoteHandlers())
    // The four aspect registrations run inside one nodeAspects block; registerWhitespaceAspects
    // comes from MarkdownPluginKt.
    nodeAspects {
      registerFoldableAspects()
      registerHeaderPresentableAspects()
      registerWhitespaceAspects()
      registerBraceNodeAspects()
    }
    registerFleetFrontendFormatter(
      markdownLanguageId,
      true,
      fleetFormatterApiFormatterAdapter()
    )
    // markdownTypingAssists is the builder declared in MarkdownPluginKt, shared as a single
    // top-level value.
    typingAssists(markdownLanguageId, markdownTypingAssists)
    registerMarkdownEditorActions()
    // Either extension resolves to markdownMediaType and markdownLanguageId, shown as "Markdown".
    registerMediaType(
      FileNameMatcher.Extension("md"),
      FileNameMatcher.Extension("markdown"),
      mediaType = markdownMediaType,
      languageId = markdownLanguageId,
      description = "Markdown",
      priority = 101,
    )
    defaultLinesLayout(markdownLanguageId, true)
    registerMarkdownSplitView()
    registerMarkdownSettings()
    // For the Markdown media type, ad hoc projects get a configuration with ConfiguratorId
    // "Markdown" and the string "intellij".
    adhocProjectConfigurator(markdownMediaType) {
      AdhocProjectConfiguration(ConfiguratorId("Markdown"), "intellij")
    }
  }

  private object Key : Plugin.Key<Unit>
}
