/*
 * Wires Markdown language support into the editor when the plugin loads. Every contribution is
 * keyed by markdownLanguageId or by markdownMediaType. As a result, files matched to that media
 * type get the parser, highlighting, brace and quote handling, formatter, typing assists and line
 * layout registered here. Beyond these language services, it also adds editor actions, a preview
 * split view, settings and an ad hoc project configurator. All registration happens inside load,
 * within the ContributionScope the plugin system passes in.
 */
package fleet.plugins.markdown.frontend

import fleet.common.language.FileNameMatcher
import fleet.frontend.code.formatter.api.fleetFormatterApiFormatterAdapter
import fleet.frontend.code.formatter.api.registerFleetFrontendFormatter
import fleet.frontend.editor.defaultLinesLayout
import fleet.frontend.editor.typing.typingAssists
import fleet.frontend.lang.braceMatcher
import fleet.frontend.lang.nodeHighlighter
import fleet.frontend.lang.parser
import fleet.frontend.lang.quoteHandlers
import fleet.frontend.language.registerMediaType
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.frontend.lang.nodeAspects
import fleet.plugins.markdown.frontend.actions.registerMarkdownEditorActions
import fleet.plugins.markdown.frontend.language.FleetMarkdownParser
import fleet.plugins.markdown.frontend.language.markdownLanguageId
import fleet.plugins.markdown.frontend.language.markdownMediaType
import fleet.plugins.markdown.frontend.language.markdownQuoteHandlers
import fleet.plugins.markdown.frontend.preview.registerMarkdownSplitView
import fleet.plugins.smartMode.common.adhocProjectConfigurator

class MarkdownPlugin : Plugin<Unit> {

  /**
   * A singleton object, so every read of key yields the same instance.
   */
  private object Key : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit>
    get() = Key

  override fun ContributionScope.load(pluginScope: PluginScope) {
    parser(markdownLanguageId, FleetMarkdownParser)
    nodeHighlighter(markdownLanguageId, MarkdownPluginLoadClosure)
    braceMatcher(markdownLanguageId, MarkdownPluginLoadClosure2)
    quoteHandlers(markdownLanguageId, markdownQuoteHandlers())
    nodeAspects(MarkdownPluginLoadClosure3)
    registerFleetFrontendFormatter(markdownLanguageId,
                                   true,
                                   fleetFormatterApiFormatterAdapter())
    typingAssists(markdownLanguageId, markdownTypingAssists)
    registerMarkdownEditorActions()
    // Files ending in .md or .markdown map to markdownMediaType, and through it to
    // markdownLanguageId; the user sees this type as Markdown.
    registerMediaType(mediaType = markdownMediaType,
                      languageId = markdownLanguageId,
                      displayName = "Markdown",
                      fileNameMatchers = arrayOf(
                        FileNameMatcher.Extension("md"),
                        FileNameMatcher.Extension("markdown")
                      ),
                      importance = 101)
    defaultLinesLayout(markdownLanguageId, true)
    registerMarkdownSplitView()
    registerMarkdownSettings()
    // The configurator is tied to the media type rather than to the language id.
    adhocProjectConfigurator(markdownMediaType,
                             MarkdownPluginLoadClosure4)
  }
}
