package fleet.language.python

import fleet.ast.CommentNodeAspect
import fleet.ast.WhitespaceNodeAspect
import fleet.com.jetbrains.python.PyElementTypes
import fleet.com.jetbrains.python.PyTokenTypes
import fleet.com.jetbrains.python.psi.PyElementType
import fleet.com.jetbrains.python.psi.PyFileElementType
import fleet.frontend.lang.AspectsRegistrar
import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.FoldableNodeAspect
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.NodeIndentAspect
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.ValueNodeAspect
import fleet.frontend.lang.WordNodeAspect

/**
 * Each key pairs an aspect id with a token or element type. One type may carry several aspects
 * under different ids: class and function declarations get indent, folding and presentation, and
 * target expressions get indent and presentation.
 */
fun AspectsRegistrar.pythonNodeAspects() {
    register(NodeAspectKey(WhitespaceNodeAspect.Id, PyTokenTypes.LINE_BREAK)) { WhitespaceNodeAspect() }
    register(NodeAspectKey(WhitespaceNodeAspect.Id, PyTokenTypes.INDENT)) { WhitespaceNodeAspect() }
    register(NodeAspectKey(WhitespaceNodeAspect.Id, PyTokenTypes.DEDENT)) { WhitespaceNodeAspect() }
    register(NodeAspectKey(WhitespaceNodeAspect.Id, PyTokenTypes.STATEMENT_BREAK)) { WhitespaceNodeAspect() }
    register(NodeAspectKey(WhitespaceNodeAspect.Id, PyTokenTypes.SPACE)) { WhitespaceNodeAspect() }
    register(NodeAspectKey(CommentNodeAspect.Companion, PyTokenTypes.END_OF_LINE_COMMENT)) { CommentNodeAspect() }
    // This factory hands back the same WordNodeAspect instance for every identifier, whereas the
    // other factories construct a new aspect on each call.
    register(NodeAspectKey(WordNodeAspect, PyTokenTypes.IDENTIFIER)) { WordNodeAspect }
    register(NodeAspectKey(ValueNodeAspect.Companion, PyTokenTypes.SINGLE_QUOTED_STRING)) { ValueNodeAspect() }
    register(NodeAspectKey(ValueNodeAspect.Companion, PyTokenTypes.SINGLE_QUOTED_UNICODE)) { ValueNodeAspect() }
    register(NodeAspectKey(BraceNodeAspect.Id, PyTokenTypes.LBRACE)) { BraceNodeAspect(isOpening = true) }
    register(NodeAspectKey(BraceNodeAspect.Id, PyTokenTypes.RBRACE)) { BraceNodeAspect(isOpening = false) }
    // F-string fragment delimiters are registered as braces, so the start and end of an embedded
    // expression pair up like the bracket tokens below.
    register(NodeAspectKey(BraceNodeAspect.Id, PyTokenTypes.FSTRING_FRAGMENT_START)) { BraceNodeAspect(isOpening = true) }
    register(NodeAspectKey(BraceNodeAspect.Id, PyTokenTypes.FSTRING_FRAGMENT_END)) { BraceNodeAspect(isOpening = false) }
    register(NodeAspectKey(BraceNodeAspect.Id, PyTokenTypes.LBRACKET)) { BraceNodeAspect(isOpening = true) }
    register(NodeAspectKey(BraceNodeAspect.Id, PyTokenTypes.RBRACKET)) { BraceNodeAspect(isOpening = false) }
    register(NodeAspectKey(BraceNodeAspect.Id, PyTokenTypes.LPAR)) { BraceNodeAspect(isOpening = true) }
    register(NodeAspectKey(BraceNodeAspect.Id, PyTokenTypes.RPAR)) { BraceNodeAspect(isOpening = false) }
    registerScopeBlock(PyElementTypes.IF_PART_IF)
    registerScopeBlock(PyElementTypes.ELSE_PART)
    registerScopeBlock(PyElementTypes.IF_PART_ELIF)
    registerScopeBlock(PyElementTypes.WHILE_PART)
    registerScopeBlock(PyElementTypes.FOR_PART)
    registerScopeBlock(PyElementTypes.TRY_PART)
    registerScopeBlock(PyElementTypes.EXCEPT_PART)
    registerScopeBlock(PyElementTypes.FINALLY_PART)
    // With statements get the same indent-and-fold pair that registerScopeBlock registers, written
    // out inline.
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.WITH_STATEMENT)) { NodeIndentAspect(1) }
    register(NodeAspectKey(FoldableNodeAspect.Id, PyElementTypes.WITH_STATEMENT)) { FoldableNodeAspect() }
    registerScopeBlock(PyElementTypes.CLASS_DECLARATION)
    registerScopeBlock(PyElementTypes.FUNCTION_DECLARATION)
    registerScopeBlock(PyElementTypes.MATCH_STATEMENT)
    registerScopeBlock(PyElementTypes.CASE_CLAUSE)
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.STATEMENT_LIST)) { NodeIndentAspect(1) }
    register(NodeAspectKey(FoldableNodeAspect.Id, PyElementTypes.STATEMENT_LIST)) { FoldableNodeAspect() }
    // Parenthesized expressions and from-imports are the only types given a negative indent; the
    // other expression containers use 1.
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.PARENTHESIZED_EXPRESSION)) { NodeIndentAspect(-1) }
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.SET_LITERAL_EXPRESSION)) { NodeIndentAspect(1) }
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.LIST_LITERAL_EXPRESSION)) { NodeIndentAspect(1) }
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.DICT_LITERAL_EXPRESSION)) { NodeIndentAspect(1) }
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.TUPLE_EXPRESSION)) { NodeIndentAspect(1) }
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.ARGUMENT_LIST)) { NodeIndentAspect(1) }
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.PARAMETER_LIST)) { NodeIndentAspect(1) }
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.LIST_COMP_EXPRESSION)) { NodeIndentAspect(1) }
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.SET_COMP_EXPRESSION)) { NodeIndentAspect(1) }
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.DICT_COMP_EXPRESSION)) { NodeIndentAspect(1) }
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.FROM_IMPORT_STATEMENT)) { NodeIndentAspect(-1) }
    // Pattern containers are the only types given an indent of 2.
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.SEQUENCE_PATTERN)) { NodeIndentAspect(2) }
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.PATTERN_ARGUMENT_LIST)) { NodeIndentAspect(2) }
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.GROUP_PATTERN)) { NodeIndentAspect(2) }
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.MAPPING_PATTERN)) { NodeIndentAspect(2) }
    run {
        // Types in this list get folding only. Their indent, where they have one, is registered
        // above.
        for (elementType in PyFoldableCollection.FOLDABLE_COLLECTIONS_LITERALS) {
            register(NodeAspectKey(FoldableNodeAspect.Id, elementType)) { FoldableNodeAspect() }
        }
    }
    register(NodeAspectKey(FoldableNodeAspect.Id, PyElementTypes.STRING_LITERAL_EXPRESSION)) { FoldableNodeAspect() }
    // The file node itself is foldable but gets no indent aspect.
    register(NodeAspectKey(FoldableNodeAspect.Id, PyFileElementType.INSTANCE)) { FoldableNodeAspect() }
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.BINARY_EXPRESSION)) { NodeIndentAspect(1) }
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.REFERENCE_EXPRESSION)) { NodeIndentAspect(1) }
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.TARGET_EXPRESSION)) { NodeIndentAspect(1) }
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.KEY_VALUE_EXPRESSION)) { NodeIndentAspect(1) }
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.ASSIGNMENT_STATEMENT)) { NodeIndentAspect(1) }
    register(NodeAspectKey(PresentableNodeAspect.Id, PyElementTypes.CLASS_DECLARATION)) { PresentableNodeAspect() }
    register(NodeAspectKey(PresentableNodeAspect.Id, PyElementTypes.FUNCTION_DECLARATION)) { PresentableNodeAspect() }
    register(NodeAspectKey(PresentableNodeAspect.Id, PyElementTypes.TARGET_EXPRESSION)) { PresentableNodeAspect() }
}

// A scope block is both indented and foldable.
private fun AspectsRegistrar.registerScopeBlock(elementType: PyElementType) {
    // Every scope block gets an indent of 1 together with folding.
    register(NodeAspectKey(NodeIndentAspect.Id, elementType)) { NodeIndentAspect(1) }
    register(NodeAspectKey(FoldableNodeAspect.Id, elementType)) { FoldableNodeAspect() }
}
