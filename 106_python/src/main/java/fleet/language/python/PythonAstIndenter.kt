/*
 * Computes the indent for a line of Python source from the syntax tree around the caret. `indent`
 * finds the node on the caret's line, or the last leaf when the caret is at end of file. It then
 * walks left to the previous visible leaf, the previous significant or backslash-bearing leaf, and
 * the previous non-error leaf. From these it tries, in order: backslash continuation at end of
 * file, expression continuation, pass/raise/return and dot cases, parser error messages, copying
 * the previous line, and dedent at the end of a block. The first case that yields an indent wins;
 * otherwise null is returned, except at end of file.
 */
package fleet.language.python

import andel.dropLeadingWhitespace
import andel.text.Text
import andel.text.TextLine
import andel.text.getLine
import andel.text.textLine
import andel.text.textLineAtOffset
import andel.text.textLines

import fleet.api.FileAddress
import fleet.ast.CommentNodeAspect
import fleet.ast.NodeAspectProvider
import fleet.ast.WhitespaceNodeAspect
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.leafRight
import fleet.com.jetbrains.lang.syntax.sequenceLeft
import fleet.com.jetbrains.python.PyElementTypes
import fleet.com.jetbrains.python.PyTokenTypes
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.TypingSettings
import fleet.frontend.editor.editorconfig.continuationIndentSize
import fleet.frontend.editor.editorconfig.indentSize
import fleet.frontend.editor.editorconfig.tabWidth
import fleet.frontend.lang.Indent
import fleet.frontend.lang.Indent.Companion.createIndent
import fleet.frontend.lang.Indent.Companion.createIndentRelativeLineStart
import fleet.frontend.lang.Indenter
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.NodeIndentAspect
import fleet.frontend.lang.aspects.leafLeftSkipWhitespaces
import fleet.frontend.lang.indent.nodeStartLine
import fleet.frontend.lang.indent.nodeStartingFromTheLine
import fleet.frontend.lang.indent.previousLineIndent

class PythonAstIndenter(aspectProvider: NodeAspectProvider) : Indenter {
    /**
     * Element types that do not implement an aspect themselves are resolved through these maps,
     * via the `type as? Aspect ?: map.get(type)` pattern used below.
     */
    private val nodeWhitespaceMap = aspectProvider.getAspectMap(WhitespaceNodeAspect.Id)
    private val nodeIndentMap = aspectProvider.getAspectMap(NodeIndentAspect.Id)
    private val nodeCommentMap = aspectProvider.getAspectMap(CommentNodeAspect)

    override fun indent(
        offset: Long, root: SyntaxNode, text: Text,
        path: FileAddress?, settings: TypingSettings, mode: IndentingMode,
    ): Indent? {
        val caretLine = text.view().textLines(true).offsetToLineNumber(offset)
        val nodeStartingFromTheLine = nodeStartingFromTheLine(caretLine, root, text)
        val textView = text.view()
        val lineStartOffset = textView.lineStartOffset(getLine(caretLine))
        // Only when the caret sits exactly at the root's end offset; no node starts on that line
        // then, so the last leaf of the tree is used instead.
        val eofCase = offset == root.endOffset.toLong()
        val node = if (eofCase) {
            root.lastLeaf()
        } else {
            nodeStartingFromTheLine ?: root.leafByOffset(lineStartOffset)
        }
        // Stops at the first leaf that is neither whitespace nor comment, or at a whitespace or
        // comment leaf whose text contains a backslash, so an explicit line continuation is found.
        val prevOrBackslash = node?.sequenceLeft()?.firstOrNull {
            val isWhitespace = (it.type as? WhitespaceNodeAspect ?: nodeWhitespaceMap.get(it.type)) != null
            val isComment = (it.type as? CommentNodeAspect ?: nodeCommentMap.get(it.type)) != null
            (isWhitespace || isComment).not() || it.text.toString().contains('\\')
        }
        // Comments count here, but leaves carrying a parser error are skipped; this is used only
        // for the "'except' or 'finally' expected" case.
        val prevNonError = node?.sequenceLeft()?.firstOrNull {
            (it.type as? WhitespaceNodeAspect ?: nodeWhitespaceMap.get(it.type)) == null && it.errorMessage == null
        }
        val prevOrBackslashParent = prevOrBackslash?.parent()
        val editorConfig = settings.editorConfigs
        // A backslash before end of file continues the statement, so the new line is indented by
        // one indentSize from the node starting on the backslash's line.
        if (eofCase && prevOrBackslash != null && prevOrBackslash.text.toString().contains('\\')) {
            return createIndent(editorConfig, path, node = nodeStartingFromTheLineOfNode(prevOrBackslash, text), text, editorConfig.indentSize(path))
        }
        val prevVisibleLeaf = node?.leafLeftSkipWhitespaces(nodeWhitespaceMap)
        // With no node or nothing visible to its left, e.g. an empty file, the default indent from
        // the settings is used.
        return if (node != null && prevVisibleLeaf != null) {
            when {
                // The previous significant token belongs to an unfinished binary or conditional
                // expression, so the line is aligned with that expression.
                prevOrBackslashParent?.type == PyElementTypes.BINARY_EXPRESSION
                        || prevOrBackslashParent?.type == PyElementTypes.CONDITIONAL_EXPRESSION -> {
                    // line continuation
                    createIndent(editorConfig, path, node = prevOrBackslashParent, text)
                }

                else -> {

                    // Dedent cases are tried before error handling, so a trailing pass, raise,
                    // return or dot decides the indent even when the parser reported an error.
                    resolveSpecialCases(prevVisibleLeaf, caretLine, text, path, editorConfig)?.let {
                        return it
                    }

                    if (prevVisibleLeaf.errorMessage != null) {

                        // Error messages are matched as exact strings; any change in the parser's
                        // wording sends them to the generic branch.
                        when (prevVisibleLeaf.errorMessage) {
                            "End of statement expected" -> {
                                return createIndent(
                                    editorConfig,
                                    path,
                                    node = nodeStartingFromTheLineOfNode(prevVisibleLeaf, text),
                                    text
                                )
                            }
                            "'except' or 'finally' expected" -> {
                                // The error leaf itself is not inside the try body, so the special
                                // cases are retried on the last non-error leaf, e.g. a `pass`
                                // ending that body.
                                resolveSpecialCases(prevNonError, caretLine, text, path, editorConfig)?.let {
                                    return it
                                }
                                return createIndent(
                                    editorConfig,
                                    path,
                                    node = nodeStartingFromTheLineOfNode(prevVisibleLeaf, text),
                                    text
                                )
                            }
                            else -> {
                                // Any other message containing "expected", in any case, defers to
                                // the parent's NodeIndentAspect. The fallback is a continuation
                                // indent relative to the parent's line start.
                                if (prevVisibleLeaf.errorMessage?.contains("expected", true) == true) {
                                    val parent = prevVisibleLeaf.parent() ?: return null
                                    val nodeIndenter = parent.type as? NodeIndentAspect ?: nodeIndentMap.get(parent.type)
                                    nodeIndenter?.indentForChild(
                                        parent,
                                        prevVisibleLeaf,
                                        lineStartOffset.toLong(),
                                        text,
                                        path,
                                        editorConfig
                                    )?.let {
                                        return it
                                    }
                                    return createIndentRelativeLineStart(
                                        editorConfig,
                                        path,
                                        node = parent,
                                        text,
                                        continuationIndentSize(editorConfig, path)
                                    )
                                }
                            }
                        }
                    }
                    // No node starts on the caret line, and the previous significant leaf does not
                    // start on the line just above, for instance after blank lines. The previous
                    // line's indent is copied.
                    if (nodeStartingFromTheLine == null && prevOrBackslash != null) {
                        val sameLine = nodeStartLine(prevOrBackslash, text) == caretLine - 1
                        // previous line has nonWhitespace
                        if (!sameLine) {
                            return Indent(previousLineIndent(text, offset))
                        }
                    }
                    // At end of file after a statement break, align with the node starting on the
                    // line of the previous token's parent.
                    if (eofCase && prevOrBackslash != null && node.type == PyTokenTypes.STATEMENT_BREAK && prevOrBackslashParent != null) {
                        return createIndent(editorConfig, path, node = prevOrBackslashParent.let { nodeStartingFromTheLineOfNode(it, text) }, text)
                    }
                    // The dedent-after-block check runs only when adjusting on Enter, and never at
                    // end of file.
                    if (!eofCase && mode == IndentingMode.ADJUST_ON_ENTER) {
                        atEndOfStatementListCase(offset, nodeStartingFromTheLine, prevVisibleLeaf, text, path, editorConfig)?.let {
                            return it
                        }
                    }
                    // End-of-file fallback: align with the node that starts on the line before the
                    // last leaf's line; elsewhere no indent is proposed.
                    if (eofCase) {
                        val line = nodeStartLine(node, text)
                        val prevLine = nodeStartingFromTheLine(line - 1, root, text)
                        createIndent(editorConfig, path, node = prevLine, text)
                    } else {
                        null
                    }
                }
            }
        } else {
            createIndent(editorConfig, path)
        }
    }

    /**
     * The dot case is tried before pass/raise/return; a null previous node yields null.
     */
    private fun resolveSpecialCases(prevNode: SyntaxNode?, caretLine: Long, text: Text, path: FileAddress?, editorConfig: EditorConfigs): Indent? {
        if (prevNode == null) return null
        dotsCaseIndent(prevNode, text, path, editorConfig)?.let {
            return it
        }
        passRaiseOrReturnCase(prevNode, caretLine, text, path, editorConfig)?.let {
            return it
        }
        return null
    }

    /**
     * A DOT whose parent is a NONE_LITERAL_EXPRESSION ends the block: the indent aligns with the
     * owner of the enclosing statement list, one level out.
     */
    private fun dotsCaseIndent(prevNode: SyntaxNode, text: Text, path: FileAddress?, editorConfig: EditorConfigs): Indent? {
        return when {
            prevNode.type == PyTokenTypes.DOT -> {
                val statement = prevNode.parent()
                when {
                    statement?.type == PyElementTypes.NONE_LITERAL_EXPRESSION -> {
                        val statementListNode = prevNode.findContainingStatementList(nodeIndentMap) ?: return null
                        createIndent(editorConfig, path, statementListNode.parent(), text)
                    }
                    else -> null
                }
            }
            else -> null
        }
    }

    /**
     * A pass, raise or return ancestor means the block's body is done, so the line dedents to the
     * statement list's owner.
     */
    private fun passRaiseOrReturnCase(prevNode: SyntaxNode, caretLine: Long, text: Text, path: FileAddress?, editorConfig: EditorConfigs): Indent? {
        val statement = prevNode.ancestors().firstOrNull {
            it.type == PyElementTypes.RAISE_STATEMENT || it.type == PyElementTypes.RETURN_STATEMENT || it.type == PyElementTypes.PASS_STATEMENT
        } ?: return null
        if (caretLine != 0L) {
            // it is possible to write out of grammar
            // pass\n
            // raise\n
            // return\n
            val prevLine = text.view().textLine(getLine(caretLine - 1))
            if (prevLine.dropLeadingWhitespace().isEmpty()) {
                return null
            }
        }
        val statementListNode = statement.findContainingStatementList(nodeIndentMap) ?: return null
        return createIndent(editorConfig, path, node = statementListNode.parent(), text)
    }

    private fun atEndOfStatementListCase(
        offset: Long,
        nodeStartingFromTheLine: SyntaxNode?,
        prevVisibleLeaf: SyntaxNode,
        text: Text,
        path: FileAddress?,
        editorConfig: EditorConfigs,
    ): Indent? {
        // The leaf after the previous visible one is examined, skipping a single STATEMENT_BREAK;
        // a DEDENT there means the block closes before the caret line.
        var dedentToken = prevVisibleLeaf.leafRight()
        if (dedentToken?.type == PyTokenTypes.STATEMENT_BREAK) {
            dedentToken = dedentToken?.leafRight()
        }
        if (dedentToken?.type == PyTokenTypes.DEDENT) {
            val statementListNode = prevVisibleLeaf.findContainingStatementList(nodeIndentMap) ?: return null
            if (nodeStartingFromTheLine != null) {
                // A node starting exactly at the caret keeps the previous line's measured width.
                // Otherwise, or with no node on the line, indent one indentSize from the statement
                // list's owner.
                return if (nodeStartingFromTheLine.startOffset.toLong() == offset) {
                    val currentLine = text.view().textLineAtOffset(offset.toInt(), false)
                    val prevLine = currentLine.prev() ?: return null
                    val prevLineIndent = indentOfLine(editorConfig, path, prevLine)
                    createIndent(editorConfig, path, node = nodeStartingFromTheLine, text, prevLineIndent)
                    // end of python function case
                } else {
                    createIndent(
                        editorConfig,
                        path,
                        node = statementListNode.parent(),
                        text,
                        indentCount = editorConfig.indentSize(path)
                    )
                }
            }
            return createIndent(
                editorConfig,
                path,
                node = statementListNode.parent(),
                text,
                indentCount = editorConfig.indentSize(path)
            )
        }
        return null
    }

    /**
     * Returns the width of the line's leading tabs or leading spaces, whichever run the line
     * starts with; at most one count is non-zero.
     */
    private fun indentOfLine(
        editorConfig: EditorConfigs,
        path: FileAddress?,
        line: TextLine
    ): Int {
        val lineText = line.asCharSequence()
        val tabInLine = lineText.takeWhile { it == '\t' }.length
        val spaceInLine = lineText.takeWhile { it == ' ' }.length
        val tabSize = editorConfig.tabWidth(path)
        // With tabWidth 4, "\t\tx" gives 0 + 2 * 4 = 8 and "   x" gives 3. For "\t  x" the spaces
        // after the tab are not counted, giving 4.
        return spaceInLine + tabInLine * tabSize
    }

}
