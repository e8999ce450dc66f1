/*
 * Provides the shared Python indenter instance and its helpers: the token set counted as
 * whitespace, editorconfig lookups for the Python language, and tree walks that find a node's last
 * leaf or the node that begins its line.
 */
package fleet.language.python

import andel.text.Text
import fleet.api.FileAddress
import fleet.ast.NodeAspectProvider
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.com.jetbrains.python.PyTokenTypes
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.continuationIndentSize
import fleet.frontend.editor.editorconfig.indentSize
import fleet.frontend.editor.editorconfig.lookupIdeaLangKey
import fleet.frontend.lang.aspects.DbAspectProvider
import fleet.frontend.lang.indent.nodeStartLine
import fleet.frontend.lang.indent.nodeStartingFromTheLine

val pythonIndenter = PythonAstIndenter(DbAspectProvider as NodeAspectProvider)

private val pyWhiteSpaces = TokenSet.create(PyTokenTypes.LINE_BREAK, PyTokenTypes.INDENT, PyTokenTypes.DEDENT, PyTokenTypes.STATEMENT_BREAK, PyTokenTypes.SPACE)

/**
 * The sequence follows lastChild until it is null, and a leaf yields itself, so in practice the
 * result is never null.
 */
internal fun SyntaxNode.lastLeaf(): SyntaxNode? = generateSequence(this) { it.lastChild() }.lastOrNull()

/**
 * The last ancestor is passed as the root, so the search covers the whole tree for the node that
 * starts on this node's first line.
 */
internal fun nodeStartingFromTheLineOfNode(node: SyntaxNode, text: Text): SyntaxNode? =
  nodeStartingFromTheLine(nodeStartLine(node, text), node.ancestors().last(), text)

/**
 * This falls back to default only when the key is missing, and any other text than "true" (in any
 * case) reads as false.
 */
internal fun EditorConfigs.lookupPythonBooleanKey(key: String, default: Boolean, path: FileAddress): Boolean =
  this.lookupIdeaLangKey(key, pythonId, path)?.toBoolean() ?: default

internal fun EditorConfigs.continuationIndentSizeElseNormal(lookupContinuationIndentSize: Boolean, path: FileAddress): Int =
  if (lookupContinuationIndentSize) continuationIndentSize(path) else indentSize(path)

/**
 * The safe cast turns a non-IElementType type into null rather than throwing.
 */
internal fun SyntaxNode.isPyWhiteSpace() = pyWhiteSpaces.contains(type as? IElementType)

internal fun SyntaxNode.isComment(): Boolean = type == PyTokenTypes.END_OF_LINE_COMMENT
