/*
 * Sets up editor support for files ending in .log: a media type, a TextMate-based highlighter and
 * a parser. Media type, highlighter and the file-element aspect are registered once in load. A
 * background worker watches the TextMate syntax table and rebuilds the parser whenever the table
 * changes, because the line element, lexer and parser are all built from that table.
 */
package fleet.language.log

import fleet.api.workspace.document.MediaType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.common.language.FileNameMatcher
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.NonPresentableNode
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.complexNodeHighlighter
import fleet.frontend.lang.nodeAspects
import fleet.frontend.lang.parser
import fleet.frontend.lang.unregisterParser
import fleet.frontend.language.registerMediaType
import fleet.kernel.queryAsFlow
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.contribute
import fleet.kernel.plugins.worker
import fleet.lang.intellij.common.ParserFactory
import fleet.lang.intellij.frontend.IJLangCleaner
import fleet.plugins.textmate.frontend.TextMateHighlighter
import fleet.plugins.textmate.frontend.TextMateModel
import kotlinx.coroutines.flow.collectLatest

public class LogPlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = LogPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    // Takes the class loader of an anonymous class from this plugin's code; the !! throws if it is
    // null.
    val loader = object {}::class.java.classLoader
    new(IJLangCleaner) {
      set(IJLangCleaner.loaderAttr, loader!!)
    }
    registerMediaType(
      fileNameMatchers = arrayOf(FileNameMatcher.Extension("log")),
      mediaType = MediaType("text", "log"),
      languageId = LogId,
      icon = IconKeys.FileTypes.text,
      displayName = "Log",
      treeSitterLanguageName = "log")

    complexNodeHighlighter(
      languageId = LogId,
      complexNodeHighlighter = TextMateHighlighter()::tmNodeHighlighter
    )

    nodeAspects {
      register(NodeAspectKey(PresentableNodeAspect.Id, LogFileElementType)) { NonPresentableNode }
    }

    // Re-registers the log parser each time the TextMate syntax table changes.
    worker("loading log parser and friends") {
      queryAsFlow { TextMateModel.actualModel()?.syntaxTable }
        .collectLatest { textMateSyntaxTable ->
          pluginScope.contribute {
            // Removing the old parser first keeps at most one log parser. If the table is null,
            // the log language is left with no parser.
            unregisterParser(LogId)
            textMateSyntaxTable?.let { table ->
              val logLineChameleonElement = LogLineChameleonElement(table)
              parser(LogId, ParserFactory.stateful {
                ParserFactory.createMarkerParser(
                  rootParser = LogLinesParser(logLineChameleonElement),
                  lexerFactory = { LogLinesLexer(logLineChameleonElement) },
                  incrementalLexing = true,
                  whitespaces = TokenSet.EMPTY,
                  comments = TokenSet.EMPTY
                )
              })
              nodeAspects {
                // This aspect is keyed on the new element, so it is registered again for each
                // table.
                register(NodeAspectKey(PresentableNodeAspect.Id, logLineChameleonElement)) { NonPresentableNode }
              }
            }
          }
        }
    }
  }

  /**
   * The companion object is the plugin key returned by key.
   */
  companion object : Plugin.Key<Unit>
}
