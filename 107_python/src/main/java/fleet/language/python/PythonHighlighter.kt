/*
 * Maps Python and requirements-file syntax nodes to editor text attribute keys from
 * PythonEditorScheme. The keys are chosen by element type, and types that get no color return
 * null. For Python identifiers, the key also depends on the parent node and, for references, on
 * the grandparent.
 */
package fleet.language.python

import fleet.com.intellij.psi.StringEscapesTokenTypes
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.python.PyElementTypes.*
import fleet.com.jetbrains.python.PyTokenTypes.*
import fleet.com.jetbrains.python.requirements.psi.RequirementsTypes
import fleet.lang.intellij.common.TodoNodeExtender

import elnovia.model.EditorSchemeGenerator
import elnovia.model.components.editor.HoverableKind
import elnovia.model.components.editor.TextAttributesKey

/**
 * A when branch matches top to bottom, so a token that is also in BOOL_LITERALS gets the boolean
 * key, not the keyword key.
 */
private val KEYWORDS = TokenSet.create(
  AND_KEYWORD,
  ASSERT_KEYWORD,
  ASYNC_KEYWORD,
  AS_KEYWORD,
  AWAIT_KEYWORD,
  BREAK_KEYWORD,
  CASE_KEYWORD,
  CLASS_KEYWORD,
  CONTINUE_KEYWORD,
  DEBUG_KEYWORD,
  DEF_KEYWORD,
  DEL_KEYWORD,
  ELIF_KEYWORD,
  ELSE_KEYWORD,
  EXCEPT_KEYWORD,
  EXEC_KEYWORD,
  FALSE_KEYWORD,
  FINALLY_KEYWORD,
  FOR_KEYWORD,
  FROM_KEYWORD,
  GLOBAL_KEYWORD,
  IF_KEYWORD,
  IMPORT_KEYWORD,
  IN_KEYWORD,
  IS_KEYWORD,
  LAMBDA_KEYWORD,
  MATCH_KEYWORD,
  NONE_KEYWORD,
  NONLOCAL_KEYWORD,
  NOT_KEYWORD,
  OR_KEYWORD,
  PASS_KEYWORD,
  PRINT_KEYWORD,
  RAISE_KEYWORD,
  RETURN_KEYWORD,
  TRUE_KEYWORD,
  TRY_KEYWORD,
  WHILE_KEYWORD,
  WITH_KEYWORD,
  YIELD_KEYWORD
)

/**
 * The first matching branch wins, so a DOCSTRING node gets the comment key even if a later set
 * such as STRING_NODES also holds it.
 */
internal fun pythonNodeHighlighter(tw: SyntaxNode): TextAttributesKey? =
  when (tw.type as IElementType) {
    // A missing parent or grandparent gives a null type and falls to identifier. Every identifier
    // key, including plain ones, is copied as a hyperlink-hoverable key.
    @Suppress("DEPRECATION")
    IDENTIFIER -> when (tw.parent()?.type) {
      TYPE_PARAMETER -> PythonEditorScheme.typeParameter
      NAMED_PARAMETER -> PythonEditorScheme.parameter
      TARGET_EXPRESSION -> PythonEditorScheme.variable
      CLASS_DECLARATION -> PythonEditorScheme.`class`
      FUNCTION_DECLARATION -> PythonEditorScheme.functionDeclaration
      REFERENCE_EXPRESSION -> when (tw.parent()?.parent()?.type) {
        CALL_EXPRESSION -> PythonEditorScheme.functionCall
        DECORATOR_CALL -> PythonEditorScheme.metadata
        ANNOTATION -> PythonEditorScheme.typeName
        else -> PythonEditorScheme.identifier
      }
      else -> PythonEditorScheme.identifier
    }.copy(hoverable = HoverableKind.HyperLink)

    // Only valid escapes get the escape key; other escape tokens fall through to the later
    // branches.
    StringEscapesTokenTypes.VALID_STRING_ESCAPE_TOKEN -> PythonEditorScheme.stringEscape

    in BOOL_LITERALS -> PythonEditorScheme.boolean

    in KEYWORDS -> PythonEditorScheme.keyword

    // Only the fragment delimiters get the format item key; other f-string tokens get the plain
    // string key below.
    FSTRING_FRAGMENT_START,
    FSTRING_FRAGMENT_END -> PythonEditorScheme.stringFormatItem

    DOCSTRING -> PythonEditorScheme.comment

    in FSTRING_TOKENS, in UNICODE_NODES -> PythonEditorScheme.string

    in STRING_NODES -> {
      // literal prefix before the opening quote, e.g. b"..." marks a bytes literal
      val prefix = tw.text.takeWhile { it != '\'' && it != '"' }
      when {
        // Case-insensitive, so b and B both count. For example, rb'x' has the prefix rb and gets
        // stringBinary. A text with no quote makes its whole text the prefix.
        prefix.contains('b', ignoreCase = true) -> PythonEditorScheme.stringBinary
        else -> PythonEditorScheme.string
      }
    }

    END_OF_LINE_COMMENT -> PythonEditorScheme.comment

    TodoNodeExtender.COMMENT_TODO -> PythonEditorScheme.commentTodo

    in NUMERIC_LITERALS -> PythonEditorScheme.number

    in ALL_BRACES, in OPERATIONS, DOT, COMMA -> PythonEditorScheme.punctuation

    else -> null
  }

/**
 * Requirements tokens map straight from their type, with no parent lookup, and unlisted types
 * return null.
 */
internal fun pythonRequirementsNodeHighlighter(tw: SyntaxNode): TextAttributesKey? =
  when(tw.type as IElementType) {
    RequirementsTypes.COMMENT -> PythonEditorScheme.comment
    RequirementsTypes.IDENTIFIER,
    RequirementsTypes.REFER, RequirementsTypes.CONSTRAINT -> PythonEditorScheme.keyword
    RequirementsTypes.ENV_VAR -> PythonEditorScheme.constant
    RequirementsTypes.ENV_VARIABLE -> PythonEditorScheme.constant
    RequirementsTypes.VERSION -> PythonEditorScheme.number
    RequirementsTypes.VERSION_CMP,
    RequirementsTypes.AT -> PythonEditorScheme.punctuationOperator
    RequirementsTypes.PYTHON_STR,
    RequirementsTypes.PYTHON_STR_C -> PythonEditorScheme.string
    else -> null
  }

/**
 * The one scheme that both highlighters draw their keys from, named after pythonId.
 */
internal val PythonEditorScheme = EditorSchemeGenerator(pythonId.name)
