/*
 * Builds a TextMate model from each emitted pair of named resource loaders and extra directory
 * paths, then derives per-scope top-level preferences and the set of comment token types. It
 * registers everything in one change transaction. Every emission rebuilds the whole model and
 * creates a new registration entity.
 */
package fleet.plugins.textmate.frontend

import fleet.kernel.change
import fleet.kernel.plugins.PluginScope

import java.io.InputStream
import java.nio.file.Path

import kotlinx.coroutines.flow.FlowCollector

import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateScope

internal class TextmatePluginLoadClosure1x2(
  private val pluginScope: PluginScope,
  private val nameWithExtensionPattern: Regex,
  private val fullNamePattern: Regex,
) : FlowCollector<Pair<List<Pair<String, (String) -> InputStream?>>, List<Path>>> {

  override suspend fun emit(value: Pair<List<Pair<String, (String) -> InputStream?>>, List<Path>>) {
    val resourceLoadersEps = value.first
    val extraTmDirs = value.second
    val textMateModel = loadTextMateModel(resourceLoadersEps, extraTmDirs)
    // For each scope name, the scope name is taken from its syntax and wrapped in a parentless
    // TextMateScope to look up preferences; if a scope name repeats, toMap keeps the later pair.
    val topLevelPreferences = textMateModel.scopeToFileNameMatchers.map { (scopeName, _) ->
      val syntax = textMateModel.syntaxTable.getSyntax(scopeName)
      val textMateScope = TextMateScope(syntax.getScopeName(), null)
      scopeName to textMateModel.preferencesRegistry.getPreferences(textMateScope)
    }.toMap()
    // Commenter lookups that return null are dropped, and a missing block or line token adds
    // nothing; the set merges token types shared by several languages.
    val commentNodeTypes = textMateModel.commentTokensPerLanguage.values
      .filterNotNull()
      .mapNotNull { tmCommenter(it) }
      .flatMap { listOfNotNull(it.blockCommentTokenType, it.lineCommentTokenType) }
      .toSet()
    change {
      withRegistrationEntity(
        TextMateRegistrationEntity.new(),
        TextmatePluginLoadClosure1x2x1x1(
          pluginScope,
          commentNodeTypes,
          textMateModel,
          topLevelPreferences,
          nameWithExtensionPattern,
          fullNamePattern
        )
      )
    }
  }
}
