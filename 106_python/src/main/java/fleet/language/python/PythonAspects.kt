/*
 * Registers Python-specific node aspects with an AspectsRegistrar. Each registration is keyed by a
 * NodeAspectKey that pairs an aspect identifier with a Python token or element type.
 * pythonNodeAspects is the entry point: it first maps lexer tokens to whitespace, comment, word,
 * value and brace aspects, then maps syntax element types to indent, folding and presentation
 * aspects. Element types that take the shared indent-and-fold pair go through registerScopeBlock,
 * which makes both registrations for one type.
 */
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
 * Each register call adds one entry. A node type can carry several aspects because the key
 * includes the aspect identifier; for example, CLASS_DECLARATION gets indent and folding entries
 * from registerScopeBlock and a presentable entry further down.
 */
fun AspectsRegistrar.pythonNodeAspects() {
    // The five tokens keyed to WhitespaceNodeAspect.Id here, including INDENT, DEDENT and
    // STATEMENT_BREAK, all count as whitespace, and each is paired with its own value.
    register(NodeAspectKey(WhitespaceNodeAspect.Id, PyTokenTypes.LINE_BREAK), PythonAspectsPythonNodeAspectsClosure)
    register(NodeAspectKey(WhitespaceNodeAspect.Id, PyTokenTypes.INDENT), PythonAspectsPythonNodeAspectsClosure2)
    register(NodeAspectKey(WhitespaceNodeAspect.Id, PyTokenTypes.DEDENT), PythonAspectsPythonNodeAspectsClosure3)
    register(NodeAspectKey(WhitespaceNodeAspect.Id, PyTokenTypes.STATEMENT_BREAK), PythonAspectsPythonNodeAspectsClosure4)
    register(NodeAspectKey(WhitespaceNodeAspect.Id, PyTokenTypes.SPACE), PythonAspectsPythonNodeAspectsClosure5)
    // Only end-of-line comments are registered under the comment aspect.
    register(NodeAspectKey(CommentNodeAspect.Id, PyTokenTypes.END_OF_LINE_COMMENT), PythonAspectsPythonNodeAspectsClosure6)
    // Identifiers share the WordNodeAspect object itself.
    register(NodeAspectKey(WordNodeAspect, PyTokenTypes.IDENTIFIER), PythonAspectsPythonNodeAspectsClosure7)
    // Both single-quoted string token kinds are keyed by ValueNodeAspect.Companion rather than an
    // Id field, in the same way that identifiers are keyed by the WordNodeAspect object.
    register(NodeAspectKey(ValueNodeAspect.Companion, PyTokenTypes.SINGLE_QUOTED_STRING), PythonAspectsPythonNodeAspectsClosure8)
    register(NodeAspectKey(ValueNodeAspect.Companion, PyTokenTypes.SINGLE_QUOTED_UNICODE), PythonAspectsPythonNodeAspectsClosure9)
    // Brace tokens are registered one by one, with opener and closer as separate entries. The
    // f-string fragment start and end tokens are included, so those delimiters get brace entries
    // just like the bracket and parenthesis pairs below.
    register(NodeAspectKey(BraceNodeAspect.Id, PyTokenTypes.LBRACE), PythonAspectsPythonNodeAspectsClosure10)
    register(NodeAspectKey(BraceNodeAspect.Id, PyTokenTypes.RBRACE), PythonAspectsPythonNodeAspectsClosure11)
    register(NodeAspectKey(BraceNodeAspect.Id, PyTokenTypes.FSTRING_FRAGMENT_START), PythonAspectsPythonNodeAspectsClosure12)
    register(NodeAspectKey(BraceNodeAspect.Id, PyTokenTypes.FSTRING_FRAGMENT_END), PythonAspectsPythonNodeAspectsClosure13)
    register(NodeAspectKey(BraceNodeAspect.Id, PyTokenTypes.LBRACKET), PythonAspectsPythonNodeAspectsClosure14)
    register(NodeAspectKey(BraceNodeAspect.Id, PyTokenTypes.RBRACKET), PythonAspectsPythonNodeAspectsClosure15)
    register(NodeAspectKey(BraceNodeAspect.Id, PyTokenTypes.LPAR), PythonAspectsPythonNodeAspectsClosure16)
    register(NodeAspectKey(BraceNodeAspect.Id, PyTokenTypes.RPAR), PythonAspectsPythonNodeAspectsClosure17)
    // These eight clause types each receive the indent and fold values supplied by
    // registerScopeBlock.
    registerScopeBlock(PyElementTypes.IF_PART_IF)
    registerScopeBlock(PyElementTypes.ELSE_PART)
    registerScopeBlock(PyElementTypes.IF_PART_ELIF)
    registerScopeBlock(PyElementTypes.WHILE_PART)
    registerScopeBlock(PyElementTypes.FOR_PART)
    registerScopeBlock(PyElementTypes.TRY_PART)
    registerScopeBlock(PyElementTypes.EXCEPT_PART)
    registerScopeBlock(PyElementTypes.FINALLY_PART)
    // With statements get an indent-and-fold pair of their own, like the scope blocks above.
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.WITH_STATEMENT), PythonAspectsPythonNodeAspectsClosure18)
    register(NodeAspectKey(FoldableNodeAspect.Id, PyElementTypes.WITH_STATEMENT), PythonAspectsPythonNodeAspectsClosure19)
    registerScopeBlock(PyElementTypes.CLASS_DECLARATION)
    registerScopeBlock(PyElementTypes.FUNCTION_DECLARATION)
    registerScopeBlock(PyElementTypes.MATCH_STATEMENT)
    registerScopeBlock(PyElementTypes.CASE_CLAUSE)
    // Statement lists are registered directly, with their own indent and fold values instead of
    // the registerScopeBlock pair.
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.STATEMENT_LIST), PythonAspectsPythonNodeAspectsClosure20)
    register(NodeAspectKey(FoldableNodeAspect.Id, PyElementTypes.STATEMENT_LIST), PythonAspectsPythonNodeAspectsClosure21)
    // Expression containers indent their content between their brackets.
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.PARENTHESIZED_EXPRESSION), PythonAspectsPythonNodeAspectsClosure22)
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.SET_LITERAL_EXPRESSION), PythonAspectsPythonNodeAspectsClosure23)
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.LIST_LITERAL_EXPRESSION), PythonAspectsPythonNodeAspectsClosure24)
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.DICT_LITERAL_EXPRESSION), PythonAspectsPythonNodeAspectsClosure25)
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.TUPLE_EXPRESSION), PythonAspectsPythonNodeAspectsClosure26)
    // Argument and parameter lists receive indent entries alongside the collection literals, but
    // their folding is not set up here.
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.ARGUMENT_LIST), PythonAspectsPythonNodeAspectsClosure27)
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.PARAMETER_LIST), PythonAspectsPythonNodeAspectsClosure28)
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.LIST_COMP_EXPRESSION), PythonAspectsPythonNodeAspectsClosure29)
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.SET_COMP_EXPRESSION), PythonAspectsPythonNodeAspectsClosure30)
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.DICT_COMP_EXPRESSION), PythonAspectsPythonNodeAspectsClosure31)
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.FROM_IMPORT_STATEMENT), PythonAspectsPythonNodeAspectsClosure32)
    // Pattern containers are indented between their brackets the same way.
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.SEQUENCE_PATTERN), PythonAspectsPythonNodeAspectsClosure33)
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.PATTERN_ARGUMENT_LIST), PythonAspectsPythonNodeAspectsClosure34)
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.GROUP_PATTERN), PythonAspectsPythonNodeAspectsClosure35)
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.MAPPING_PATTERN), PythonAspectsPythonNodeAspectsClosure36)
    run {
        // Every element type in FOLDABLE_COLLECTIONS_LITERALS gets the same folding value. If that
        // collection is empty, no collection literal gets a folding entry from this loop.
        for (elementType in PyFoldableCollection.FOLDABLE_COLLECTIONS_LITERALS) {
            register(NodeAspectKey(FoldableNodeAspect.Id, elementType), PythonAspectsPythonNodeAspectsClosure37)
        }
    }
    // String literal expressions get a folding entry but no indent entry in this function.
    register(NodeAspectKey(FoldableNodeAspect.Id, PyElementTypes.STRING_LITERAL_EXPRESSION), PythonAspectsPythonNodeAspectsClosure38)
    // The file's root element type is keyed for folding as well.
    register(NodeAspectKey(FoldableNodeAspect.Id, PyFileElementType.INSTANCE), PythonAspectsPythonNodeAspectsClosure39)
    // These expression and statement types get indent entries only, with no folding entries.
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.BINARY_EXPRESSION), PythonAspectsPythonNodeAspectsClosure40)
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.REFERENCE_EXPRESSION), PythonAspectsPythonNodeAspectsClosure41)
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.TARGET_EXPRESSION), PythonAspectsPythonNodeAspectsClosure42)
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.KEY_VALUE_EXPRESSION), PythonAspectsPythonNodeAspectsClosure43)
    register(NodeAspectKey(NodeIndentAspect.Id, PyElementTypes.ASSIGNMENT_STATEMENT), PythonAspectsPythonNodeAspectsClosure44)
    // Presentation entries cover class and function declarations and assignment targets.
    // TARGET_EXPRESSION also has an indent entry above, which is stored under a different key.
    register(NodeAspectKey(PresentableNodeAspect.Id, PyElementTypes.CLASS_DECLARATION), PythonAspectsPythonNodeAspectsClosure45)
    register(NodeAspectKey(PresentableNodeAspect.Id, PyElementTypes.FUNCTION_DECLARATION), PythonAspectsPythonNodeAspectsClosure46)
    register(NodeAspectKey(PresentableNodeAspect.Id, PyElementTypes.TARGET_EXPRESSION), PythonAspectsPythonNodeAspectsClosure47)
}

// A scope block is both indented and foldable.
private fun AspectsRegistrar.registerScopeBlock(elementType: PyElementType) {
    // The same PythonScopeBlock object serves as the indent and the folding aspect.
    register(NodeAspectKey(NodeIndentAspect.Id, elementType), PythonAspectsRegisterScopeBlockClosure)
    // The two keys differ only by aspect identifier, so both registrations exist side by side for
    // the same element type.
    register(NodeAspectKey(FoldableNodeAspect.Id, elementType), PythonAspectsRegisterScopeBlockClosure2)
}
