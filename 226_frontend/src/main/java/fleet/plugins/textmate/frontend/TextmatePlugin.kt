/*
 * Registers a plugin whose load step adds a markdown files tree, a worker that registers TextMate
 * languages, a deindenting typing handler, node aspects, actions and a document syntax provider
 * passed the value 100. The provider maps a document's language id to a TextMate scope and looks
 * up that scope's grammar in the current model. When a grammar exists, it builds a component
 * entity from the merged indentation rules and the scope's comment tokens; otherwise it
 * contributes nothing.
 */
package fleet.plugins.textmate.frontend

import fleet.frontend.actions.actions
import fleet.frontend.editor.typing.typingHandlers
import fleet.frontend.lang.DocumentSyntaxProvider
import fleet.frontend.lang.documentSyntaxProvider
import fleet.frontend.lang.nodeAspects
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.plugins.textmate.frontend.md.mdFilesTree
import org.jetbrains.plugins.textmate.language.TextMateLanguageDescriptor
import org.jetbrains.plugins.textmate.language.preferences.IndentationRules
import org.jetbrains.plugins.textmate.language.syntax.SyntaxNodeDescriptor
import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateScope

class TextmatePlugin : Plugin<Unit> {

  override val key: Plugin.Key<Unit> = TextmatePlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    mdFilesTree()

    worker("registering textmate languages", TextmatePluginLoadClosure(pluginScope))

    typingHandlers(TextMateDeindentingTypingHandler)

    nodeAspects(TextmatePluginLoadClosure2)

    documentSyntaxProvider(
      100,
      DocumentSyntaxProvider.Extension(TextmatePluginLoadClosure3) { device, document, languageId ->
        val textMateDocumentSyntaxEntity = languageId.textMateScope()?.let { scopeName ->
          val model = TextMateModel.actualModel()
          // A missing model or a missing grammar both give null here, so either case falls through
          // to the null branch.
          val syntax = model?.syntaxTable?.getSyntax(scopeName)
          // EMPTY_NODE is handled like a missing grammar, and syntax being non-null lets model be
          // used below without null checks.
          if (syntax != null && syntax != SyntaxNodeDescriptor.EMPTY_NODE) {
            val scope = TextMateScope(scopeName, null)
            // Merges the indentation rules of every preference that applies to the scope.
            val indentationRules =
              model.preferencesRegistry.getPreferences(scope).fold(IndentationRules.empty()) { acc, preference ->
                acc.updateWith(preference.indentationRules)
              }
            val lineCommentToken = model
              .commentTokensPerLanguage[scopeName]
              ?.line
              ?.tokenType
            val blockCommentToken = model
              .commentTokensPerLanguage[scopeName]
              ?.block
              ?.tokenType
            // Either token may be absent, so the list holds zero, one or two tokens.
            val commentTokens = listOfNotNull(lineCommentToken, blockCommentToken)
            device.createTMComponentEntity(
              dbDocument = document,
              indentationRules = indentationRules,
              languageDescriptor = TextMateLanguageDescriptor(scopeName, syntax),
              possibleCommentTokens = commentTokens,
              coroutineScope = pluginScope,
            )
          }
          else {
            null
          }
        }
        // The provider returns an empty list when the language id has no scope or no usable
        // grammar.
        listOfNotNull(textMateDocumentSyntaxEntity)
      }
    )

    actions(TextmatePluginLoadClosure5)
  }

  companion object : Plugin.Key<Unit>
}
