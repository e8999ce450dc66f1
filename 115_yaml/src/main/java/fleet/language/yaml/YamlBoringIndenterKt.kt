/*
 * Holds the YAML indenter's two rule sets, each built lazily on first access and exposed to Java
 * through getters with explicit names. It also holds the syntax-tree queries that indenting rules
 * use to find mappings, newlines and completed values around a node.
 */
package fleet.language.yaml

import boringFormatter.indenter.IndenterRulesSet

import fleet.com.intellij.psi.TokenType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.next
import fleet.com.jetbrains.lang.syntax.siblings
import fleet.org.jetbrains.yaml.YAMLElementType
import fleet.org.jetbrains.yaml.YAMLElementTypes
import fleet.org.jetbrains.yaml.YAMLTokenTypes

/**
 * Mapping first children for which the colon-to-mapping interval rule does not start.
 */
internal val BROKEN_AST_RULE_EXCEPTIONS: Set<YAMLElementType> =
  setOf(YAMLElementTypes.KEY_VALUE_PAIR, YAMLElementTypes.ANCHOR_NODE)

/**
 * The default lazy mode synchronizes, so the rule set is built once.
 */
val yamlIntervalIndentingRulesSet: IndenterRulesSet by lazy(YamlBoringIndenterYamlIntervalIndentingRulesSetClosure2)

val yamlNewLineIndentingRulesSet: IndenterRulesSet by lazy(YamlBoringIndenterYamlNewLineIndentingRulesSetClosure2)

@JvmName("yamlIntervalIndentingRulesSetOf")
fun getYamlIntervalIndentingRulesSet(): IndenterRulesSet = yamlIntervalIndentingRulesSet

@JvmName("yamlNewLineIndentingRulesSetOf")
fun getYamlNewLineIndentingRulesSet(): IndenterRulesSet = yamlNewLineIndentingRulesSet

/**
 * False when the next non-space sibling is absent or not a MAPPING.
 */
internal fun SyntaxNode.followedByMappingWith(predicate: (SyntaxNode) -> Boolean): Boolean =
  nextNonWhiteSpaceSibling()?.let { if (it.type == YAMLElementTypes.MAPPING) predicate(it) else false } ?: false

// Walks up the ancestors and picks the first following sibling of one of them, skipping a single line break.
internal fun SyntaxNode.closestForwardUncleUpToOneEOL(): SyntaxNode? =
  generateSequence(parent()) { it.parent() }.mapNotNull { node ->
    node.nextNonWhiteSpaceSibling()?.let { sib -> if (YamlParserSpecific.isNewLine(sib)) sib.nextSibling() else sib }
  }.toList().firstOrNull()

/**
 * Requires a last child after a scalar key in a key-value pair whose surrounding siblings are only
 * EOL and INDENT tokens.
 */
internal fun SyntaxNode.soleChildOfOpenKVPWithParentHavingOnlyIndentsAndEOLs(): Boolean {
  if (nextSibling() == null &&
      prevSibling()?.type == YAMLTokenTypes.SCALAR_KEY &&
      parent()?.type == YAMLElementTypes.KEY_VALUE_PAIR) {
    // Collects the distinct types of the parent and its siblings in both directions, in order of
    // first appearance, leaving out the parent itself.
    val kvp = parent()
    val siblings = kvp?.siblings(true, true)?.filter { it != kvp }?.map { it.type }?.toList()?.distinct()
    // Both types must occur and nothing else may; an empty list gives false.
    return siblings == listOf(YAMLTokenTypes.EOL, YAMLTokenTypes.INDENT) ||
           siblings == listOf(YAMLTokenTypes.INDENT, YAMLTokenTypes.EOL)
  }
  return false
}

/**
 * A null receiver yields false.
 */
internal val SyntaxNode?.isCompletedValue: Boolean get() = when (this?.type) {
  YAMLElementTypes.SCALAR_PLAIN_VALUE,
  YAMLElementTypes.SCALAR_QUOTED_STRING,
  YAMLElementTypes.ARRAY,
  YAMLElementTypes.HASH -> true
  else -> false
}

internal fun SyntaxNode.closestSiblingEol(): SyntaxNode? {
  return siblings(forward = true).firstOrNull { YamlParserSpecific.isNewLine(it) }
}

/**
 * Repeats next() until a newline is found or next() returns null.
 */
internal fun SyntaxNode.closestLeafEol(): SyntaxNode? {
  return generateSequence(next()) { it.next() }.firstOrNull { YamlParserSpecific.isNewLine(it) }
}

internal fun SyntaxNode.nextNonWhiteSpaceSibling(): SyntaxNode? =
  siblings(forward = true).filter { !YamlParserSpecific.isSpace(it) }.firstOrNull()

/**
 * Compares by equality against the YAML whitespace and indent tokens and the generic platform
 * white-space token.
 */
fun tokenTypeIsWhitespace(tokenType: Any): Boolean =
  tokenType == YAMLTokenTypes.WHITESPACE || tokenType == YAMLTokenTypes.INDENT || tokenType == TokenType.WHITE_SPACE
