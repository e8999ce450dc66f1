/*
 * Helpers that build an IndentingSession over a text offset range and map each raw result to an
 * Indent. The C# overload that takes TypingSettings converts them and the path into editor
 * settings and then delegates to the overload that takes IndentingEditorSettings directly.
 * Solution files use their own rules and language specifics with fixed settings. A null logger
 * falls back to no logging.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.TextContent
import boringFormatter.indenter.IndenterRulesSet
import boringFormatter.indenter.IndentingEditorSettings
import boringFormatter.indenter.IndentingLogger
import boringFormatter.indenter.IndentingSession
import boringFormatter.indenter.SimpleIndentingEditorSettings

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.TypingSettings
import fleet.frontend.lang.Indent
import fleet.frontend.lang.formatter.toIndentingEditorSettings

fun calculateCsIndent(
  rules: IndenterRulesSet,
  root: SyntaxNode,
  text: TextContent,
  fromOffset: Long,
  toOffset: Long,
  settings: TypingSettings,
  path: FileAddress?,
  logger: IndentingLogger? = null,
): List<Indent> =
  calculateCsIndent(rules, root, text, fromOffset, toOffset, editorConfig = toIndentingEditorSettings(settings, path), logger)

/**
 * Solution indents always use tabs with tab and indent size 4, whatever the user's typing settings
 * are.
 */
fun calculateSlnIndent(
  root: SyntaxNode,
  text: TextContent,
  fromOffset: Long,
  toOffset: Long,
  logger: IndentingLogger? = null,
): List<Indent> =
  IndentingSession(
    rules = SlnIndentingRulesSet,
    topNode = root,
    text = text,
    with = fromOffset..toOffset,
    editorConfig = SimpleIndentingEditorSettings(usesTabs = true,
      tabSize = 4, indentSize = 4),
    languageSpecific = SlnIndentParserSpecific,
    logger = logger ?: IndentingLogger.noLog)
    .calculate()
    .map { Indent(it) }

/**
 * Same session setup as FleetCSharpIndenter, except that the caller supplies the rules and the
 * editor settings and each result is wrapped in an Indent.
 */
fun calculateCsIndent(
  rules: IndenterRulesSet,
  root: SyntaxNode,
  text: TextContent,
  fromOffset: Long,
  toOffset: Long,
  editorConfig: IndentingEditorSettings,
  logger: IndentingLogger? = null,
): List<Indent> =
  IndentingSession(
    rules = rules,
    topNode = root,
    text = text,
    with = fromOffset..toOffset,
    editorConfig = editorConfig,
    languageSpecific = CsIndentingLanguageSpecific,
    logger = logger ?: IndentingLogger.noLog,
    debug = false)
    .calculate()
    .map { Indent(it) }
