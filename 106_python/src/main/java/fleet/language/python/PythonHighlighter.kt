/*
 * Maps Python and requirements-file syntax nodes to style keys from the shared PythonEditorScheme,
 * returning null for unstyled types. Python identifiers are styled by their parent and grandparent
 * node types, and all of them are made hoverable. String literals are split into binary and plain
 * by their prefix. The when branches are tested in order, so the earlier branch wins for a type
 * found in several sets.
 */
package fleet.language.python

import fleet.com.intellij.psi.StringEscapesTokenTypes
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.python.PyElementTypes
import fleet.com.jetbrains.python.PyTokenTypes
import fleet.com.jetbrains.python.requirements.psi.RequirementsTypes
import fleet.lang.intellij.common.TodoNodeExtender

import elnovia.model.EditorSchemeGenerator
import elnovia.model.components.editor.HoverableKind
import elnovia.model.components.editor.TextAttributesKey

/**
 * These style keys are generated under the Python language id and shared by both highlighter
 * functions below.
 */
internal val PythonEditorScheme = EditorSchemeGenerator(pythonId.name)

private val KEYWORDS = TokenSet.create(
  PyTokenTypes.AND_KEYWORD,
  PyTokenTypes.ASSERT_KEYWORD,
  PyTokenTypes.ASYNC_KEYWORD,
  PyTokenTypes.AS_KEYWORD,
  PyTokenTypes.AWAIT_KEYWORD,
  PyTokenTypes.BREAK_KEYWORD,
  PyTokenTypes.CASE_KEYWORD,
  PyTokenTypes.CLASS_KEYWORD,
  PyTokenTypes.CONTINUE_KEYWORD,
  PyTokenTypes.DEBUG_KEYWORD,
  PyTokenTypes.DEF_KEYWORD,
  PyTokenTypes.DEL_KEYWORD,
  PyTokenTypes.ELIF_KEYWORD,
  PyTokenTypes.ELSE_KEYWORD,
  PyTokenTypes.EXCEPT_KEYWORD,
  PyTokenTypes.EXEC_KEYWORD,
  PyTokenTypes.FALSE_KEYWORD,
  PyTokenTypes.FINALLY_KEYWORD,
  PyTokenTypes.FOR_KEYWORD,
  PyTokenTypes.FROM_KEYWORD,
  PyTokenTypes.GLOBAL_KEYWORD,
  PyTokenTypes.IF_KEYWORD,
  PyTokenTypes.IMPORT_KEYWORD,
  PyTokenTypes.IN_KEYWORD,
  PyTokenTypes.IS_KEYWORD,
  PyTokenTypes.LAMBDA_KEYWORD,
  PyTokenTypes.MATCH_KEYWORD,
  PyTokenTypes.NONE_KEYWORD,
  PyTokenTypes.NONLOCAL_KEYWORD,
  PyTokenTypes.NOT_KEYWORD,
  PyTokenTypes.OR_KEYWORD,
  PyTokenTypes.PASS_KEYWORD,
  PyTokenTypes.PRINT_KEYWORD,
  PyTokenTypes.RAISE_KEYWORD,
  PyTokenTypes.RETURN_KEYWORD,
  PyTokenTypes.TRUE_KEYWORD,
  PyTokenTypes.TRY_KEYWORD,
  PyTokenTypes.WHILE_KEYWORD,
  PyTokenTypes.WITH_KEYWORD,
  PyTokenTypes.YIELD_KEYWORD,
)

fun pythonNodeHighlighter(tw: SyntaxNode): TextAttributesKey? {
  // The node type must be an IElementType; any other type throws ClassCastException here.
  val type = tw.type as IElementType

  return when {
    type == PyTokenTypes.IDENTIFIER -> {
      // The parent decides the role, so the same identifier text is styled differently as a
      // parameter, assignment target or declared name.
      when (tw.parent()?.type) {
        PyElementTypes.TYPE_PARAMETER -> PythonEditorScheme.typeParameter
        PyElementTypes.NAMED_PARAMETER -> PythonEditorScheme.parameter
        PyElementTypes.TARGET_EXPRESSION -> PythonEditorScheme.variable
        PyElementTypes.CLASS_DECLARATION -> PythonEditorScheme.`class`
        PyElementTypes.FUNCTION_DECLARATION -> PythonEditorScheme.functionDeclaration
        PyElementTypes.REFERENCE_EXPRESSION -> {
          // Only the grandparent tells a called name from a plain reference. For example, in
          // foo(), foo sits in a REFERENCE_EXPRESSION under a CALL_EXPRESSION, so it is styled as
          // functionCall.
          when (tw.parent()?.parent()?.type) {
            PyElementTypes.CALL_EXPRESSION -> PythonEditorScheme.functionCall
            PyElementTypes.DECORATOR_CALL -> PythonEditorScheme.metadata
            PyElementTypes.ANNOTATION -> PythonEditorScheme.typeName
            else -> PythonEditorScheme.identifier
          }
        }

        else -> PythonEditorScheme.identifier
      }.copy(hoverableKind = HoverableKind.HyperLink)
    }

    type == StringEscapesTokenTypes.VALID_STRING_ESCAPE_TOKEN -> PythonEditorScheme.stringEscape
    // This is checked before KEYWORDS, so a type in both sets gets the boolean style rather than
    // keyword.
    type in PyTokenTypes.BOOL_LITERALS -> PythonEditorScheme.boolean
    type in KEYWORDS -> PythonEditorScheme.keyword
    type == PyTokenTypes.FSTRING_FRAGMENT_START || type == PyTokenTypes.FSTRING_FRAGMENT_END -> PythonEditorScheme.stringFormatItem
    // Docstrings are tested before the string sets below, so they are styled as comments.
    type == PyTokenTypes.DOCSTRING -> PythonEditorScheme.comment
    type in PyTokenTypes.FSTRING_TOKENS || type in PyTokenTypes.UNICODE_NODES -> PythonEditorScheme.string
    type in PyTokenTypes.STRING_NODES -> {
      // String prefix before the opening quote, e.g. b or rb
      val prefix = tw.text.takeWhile { it != '\'' && it != '"' }
      // The comparison ignores case. For rb'x' the prefix is rb, which gives stringBinary, while
      // f"x" gives prefix f and the plain string style.
      if (prefix.contains('b', true)) PythonEditorScheme.stringBinary else PythonEditorScheme.string
    }

    type == PyTokenTypes.END_OF_LINE_COMMENT -> PythonEditorScheme.comment
    type == TodoNodeExtender.COMMENT_TODO -> PythonEditorScheme.commentTodo
    type in PyTokenTypes.NUMERIC_LITERALS -> PythonEditorScheme.number
    // Braces, operators, dots and commas all share one punctuation style; anything unmatched stays
    // unstyled.
    type in PyTokenTypes.ALL_BRACES || type in PyTokenTypes.OPERATIONS || type == PyTokenTypes.DOT || type == PyTokenTypes.COMMA -> PythonEditorScheme.punctuation
    else -> null
  }
}

/**
 * The same type-to-style mapping, applied to requirements-file tokens, with null for any type not
 * listed.
 */
fun pythonRequirementsNodeHighlighter(tw: SyntaxNode): TextAttributesKey? {
  val type = tw.type as IElementType

  return when (type) {
    RequirementsTypes.COMMENT -> PythonEditorScheme.comment
    // Package names, references and constraints all receive the keyword style.
    RequirementsTypes.IDENTIFIER, RequirementsTypes.REFER, RequirementsTypes.CONSTRAINT -> PythonEditorScheme.keyword
    RequirementsTypes.ENV_VAR -> PythonEditorScheme.constant
    RequirementsTypes.ENV_VARIABLE -> PythonEditorScheme.constant
    RequirementsTypes.VERSION -> PythonEditorScheme.number
    // Version comparison operators and the at sign share the operator punctuation style.
    RequirementsTypes.VERSION_CMP, RequirementsTypes.AT -> PythonEditorScheme.punctuationOperator
    RequirementsTypes.PYTHON_STR, RequirementsTypes.PYTHON_STR_C -> PythonEditorScheme.string
    else -> null
  }
}
