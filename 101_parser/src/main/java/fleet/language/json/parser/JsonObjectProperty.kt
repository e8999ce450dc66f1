/*
 * Pairs a JSON object property's key syntax node with its value node.
 */
package fleet.language.json.parser

import fleet.com.jetbrains.lang.syntax.SyntaxNode

data class JsonObjectProperty(val keyNode: SyntaxNode, val valueNode: SyntaxNode)
