/*
 * Sets up YAML language support: the media type and language id, a parser definition built on
 * first use, a lexer extender for highlighting, a highlighter that maps syntax nodes to editor
 * scheme keys, and a helper for ranges. The extender runs regexes over double-quoted scalars and
 * plain text tokens. The token types it yields (STRING_ESCAPE, BOOLEAN and NUMBER) are the ones
 * yamlNodeHighlighter matches later, so the two lists must be changed together.
 */
package fleet.language.yaml

import andel.text.TextRange
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.ast.Parser
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.lang.intellij.common.IntellijHighlightingLexerExtender
import fleet.lang.intellij.common.ParserFactory
import fleet.lang.intellij.common.RegexHighlightingExtender
import fleet.org.jetbrains.yaml.YAMLElementTypes
import fleet.org.jetbrains.yaml.YAMLParserDefinition
import fleet.org.jetbrains.yaml.YAMLTokenTypes
import elnovia.model.components.editor.HoverableKind
import elnovia.model.components.editor.TextAttributesKey

internal val YamlMediaType = MediaType("text", "yaml")
val yamlLanguageId = LanguageId("YAML")

const val YamlSettingsContextName = "yaml"

/**
 * The lazy delegate runs createYamlParserDefinition once, on first access, instead of when the
 * file loads.
 */
internal val yamlParserDefinition: YAMLParserDefinition by lazy { createYamlParserDefinition() }

/**
 * TEXT is listed twice, so plain text tokens are scanned with both the boolean pattern and the
 * number pattern.
 */
internal val yamlHighlightingLexerExtender = IntellijHighlightingLexerExtender(
  listOf(
    YAMLTokenTypes.SCALAR_DSTRING to RegexHighlightingExtender(YamlHighlightingExtension.stringEscapePattern, YamlHighlightingExtension.STRING_ESCAPE),
    YAMLTokenTypes.TEXT to RegexHighlightingExtender(YamlHighlightingExtension.booleanPattern, YamlHighlightingExtension.BOOLEAN),
    YAMLTokenTypes.TEXT to RegexHighlightingExtender(YamlHighlightingExtension.numberPattern, YamlHighlightingExtension.NUMBER)
  )
)

internal val yamlEditorScheme = YamlEditorSchemeGenerator()

fun createYamlMarkerParser(): Parser {
  return ParserFactory.stateful(::createYamlMarkerParserState)
}

/**
 * Returns null for any node type not listed, so that node gets no highlighting. A scalar key whose
 * text is exactly "<<" gets the merge style. Any other key gets a copy of the key style with a
 * HyperLink hoverable kind.
 */
internal fun yamlNodeHighlighter(tw: SyntaxNode): TextAttributesKey? {
  return when (tw.type as IElementType) {
    YAMLTokenTypes.COMMENT ->
      yamlEditorScheme.comment
    YAMLTokenTypes.SCALAR_KEY ->
      when (tw.text.toString()) {
        "<<" ->
          yamlEditorScheme.merge
        else ->
          yamlEditorScheme.key.copy(hoverableKind = HoverableKind.HyperLink)
      }
    YAMLTokenTypes.SCALAR_STRING,
    YAMLElementTypes.SCALAR_PLAIN_VALUE,
    YAMLTokenTypes.SCALAR_TEXT ->
      yamlEditorScheme.value
    YAMLElementTypes.SCALAR_QUOTED_STRING ->
      yamlEditorScheme.string
    YAMLTokenTypes.ANCHOR ->
      yamlEditorScheme.anchor
    YAMLTokenTypes.ALIAS ->
      yamlEditorScheme.alias
    YAMLTokenTypes.TAG ->
      yamlEditorScheme.schema
    YamlHighlightingExtension.STRING_ESCAPE ->
      yamlEditorScheme.stringEscape
    YamlHighlightingExtension.BOOLEAN ->
      yamlEditorScheme.boolean
    YamlHighlightingExtension.NUMBER ->
      yamlEditorScheme.number
    else -> null
  }
}

/**
 * Returns at most one range, running from the end of the first child of childType to the end of
 * node. For example, if node spans 0..20 and that child ends at 8, the result is [8, 20). The list
 * is empty if there is no such child or if the child ends where node ends.
 */
internal fun rangeAfter(node: SyntaxNode, childType: IElementType): List<TextRange> {
  return listOfNotNull(node.findFirstChild(childType)?.takeIf { it.endOffset < node.endOffset }?.let { TextRange(it.endOffset, node.endOffset) })
}
