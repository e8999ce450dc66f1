/*
 * Reads names, initializers, qualifiers, export status and class membership straight from the
 * JavaScript/TypeScript syntax tree by scanning direct children in source order. Most lookups go
 * through findChild. getNameNode picks, by element type, where each kind of declaration writes its
 * name. getNameOrInitializedNameNode falls back to the declaration found by getInitializedElement.
 * Each helper returns null or false when the expected child is absent.
 */
package fleet.language.javascript

import fleet.com.intellij.lang.ecmascript6.ES6ElementTypes
import fleet.com.intellij.lang.javascript.JSElementTypes
import fleet.com.intellij.lang.javascript.JSExtendedLanguagesTokenSetProvider
import fleet.com.intellij.lang.javascript.JSKeywordSets
import fleet.com.intellij.lang.javascript.JSStubElementTypes
import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.intellij.lang.typescript.TypeScriptElementTypes
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children

internal val CLASSES_SET = TokenSet.orSet(TokenSet.create(JSElementTypes.CLASS, ES6ElementTypes.CLASS,
                                                                                     JSElementTypes.TYPESCRIPT_CLASS),
                                                          JSElementTypes.CLASS_EXPRESSIONS)

private val LBRACE_SET = TokenSet.orSet(TokenSet.create(JSTokenTypes.LBRACE), JSExtendedLanguagesTokenSetProvider.BLOCK_STATEMENTS)

private val COLON_SET = TokenSet.create(JSTokenTypes.COLON)

private val FUNCTION_NAME_SET = TokenSet.andNot(JSKeywordSets.IDENTIFIER_NAMES,
                                                TokenSet.create(JSTokenTypes.FUNCTION_KEYWORD))

internal val DEFINITION_EXPR_SET = TokenSet.create(JSElementTypes.DEFINITION_EXPRESSION)

internal val DEFINITION_NAME_SET = TokenSet.create(JSElementTypes.REFERENCE_EXPRESSION, JSElementTypes.INDEXED_PROPERTY_ACCESS_EXPRESSION)

private val EQ_SET = TokenSet.create(JSTokenTypes.EQ)

private val EXPORT_SET = TokenSet.create(JSTokenTypes.EXPORT_KEYWORD)

/**
 * Module names may be identifiers or literal expressions.
 */
private val MODULE_NAME_SET = TokenSet.orSet(JSKeywordSets.JS_IDENTIFIER_TOKENS_SET, TokenSet.create(JSElementTypes.LITERAL_EXPRESSION))

/**
 * Scans direct children once. With startAfter, every child up to and including the first one of
 * that type is skipped, and the result is null if that type never appears. A child in elementTypes
 * wins even if it is also in stopBefore, because that check comes first. For `class A {}` with
 * startAfter CLASS_KEYWORD, the scan returns `A` before reaching the brace.
 */
internal fun SyntaxNode.findChild(
  startAfter: IElementType? = null,
  elementTypes: TokenSet,
  stopBefore: TokenSet? = null
): SyntaxNode? {
  var isAfterStart = false
  for (child in children()) {
    val type = child.type
    if (startAfter != null && !isAfterStart) {
      if (startAfter == type) {
        isAfterStart = true
      }
      continue
    }
    if (type is IElementType && elementTypes.contains(type)) {
      return child
    }
    if (stopBefore != null && type is IElementType && stopBefore.contains(type)) {
      break
    }
  }
  return null
}

/**
 * For `const f = function() {}`, the function has no identifier before its parameters, so the
 * variable's name is used instead.
 */
internal fun getNameOrInitializedNameNode(node: SyntaxNode): SyntaxNode? {
  var nameNode = getNameNode(node)
  if (nameNode == null) {
    val initializedElement = getInitializedElement(node)
    nameNode = initializedElement?.let { getNameNode(it) }
  }
  return nameNode
}

internal fun getNameNode(node: SyntaxNode): SyntaxNode? {
  val type = node.type
  if (type !is IElementType) return null
  if (CLASSES_SET.contains(type)) {
    // The name is the first identifier after `class` and before the body, so a class expression
    // without a name yields null.
    return node.findChild(JSTokenTypes.CLASS_KEYWORD, JSKeywordSets.JS_IDENTIFIER_TOKENS_SET, LBRACE_SET)
  }
  if (type == JSElementTypes.TYPESCRIPT_INTERFACE) {
    return node.findChild(JSTokenTypes.INTERFACE_KEYWORD, JSKeywordSets.JS_IDENTIFIER_TOKENS_SET, LBRACE_SET)
  }
  if (JSElementTypes.FUNCTIONS.contains(type)) {
    // the name is any identifier except the `function` keyword itself
    return node.findChild(elementTypes = FUNCTION_NAME_SET, stopBefore = JSElementTypes.PARAMETER_LISTS)
  }
  if (type == JSElementTypes.PROPERTY || type == ES6ElementTypes.ES6_PROPERTY) {
    val withColon = node.findChild(elementTypes = JSKeywordSets.PROPERTY_NAMES, stopBefore = COLON_SET)
    if (withColon != null) return withColon
    // With no name token before a colon, the property's first child counts only if it is a
    // reference expression.
    val propertyNode = node.firstChild()
    return if (propertyNode != null && propertyNode.type == JSElementTypes.REFERENCE_EXPRESSION) propertyNode else null
  }
  if (type == JSElementTypes.DEFINITION_EXPRESSION) {
    // For `this.x = ...` the name is an identifier-name token directly under the reference; for
    // `this[k] = ...` it is the first expression after the opening bracket.
    val ref = node.findChild(elementTypes = DEFINITION_NAME_SET)
    return when (ref?.type) {
      JSElementTypes.REFERENCE_EXPRESSION -> ref?.findChild(elementTypes = JSKeywordSets.IDENTIFIER_NAMES)
      JSElementTypes.INDEXED_PROPERTY_ACCESS_EXPRESSION -> ref?.findChild(JSTokenTypes.LBRACKET, JSElementTypes.EXPRESSIONS)
      else -> null
    }
  }
  if (JSElementTypes.BODY_VARIABLES.contains(type)) {
    // Only children before `=` are scanned, so identifiers in the initializer are never taken as
    // the name.
    return node.findChild(elementTypes = JSKeywordSets.IDENTIFIER_NAMES, stopBefore = EQ_SET)
  }
  if (type == JSElementTypes.TYPESCRIPT_MODULE) {
    return node.findChild(JSTokenTypes.NAMESPACE_KEYWORD, MODULE_NAME_SET, LBRACE_SET) ?:
           node.findChild(JSTokenTypes.MODULE_KEYWORD, MODULE_NAME_SET, LBRACE_SET)
  }
  if (type == JSElementTypes.TYPESCRIPT_ENUM) {
    return node.findChild(JSTokenTypes.ENUM_KEYWORD, JSKeywordSets.JS_IDENTIFIER_TOKENS_SET, LBRACE_SET)
  }
  if (type == TypeScriptElementTypes.PROPERTY_SIGNATURE) {
    return node.findChild(elementTypes = JSKeywordSets.PROPERTY_NAMES, stopBefore = COLON_SET)
  }
  if (type == JSElementTypes.FUNCTION_SIGNATURE) {
    return node.findChild(elementTypes = JSKeywordSets.PROPERTY_NAMES, stopBefore = JSElementTypes.PARAMETER_LISTS)
  }
  return null
}

internal fun getInitializedElement(expression: SyntaxNode): SyntaxNode? {
  // Looks only at the immediate parent to find the declaration this expression is the value of.
  val parent = expression.parent() ?: return null
  val parentType = parent.type
  if (parentType !is IElementType) return null
  if (JSElementTypes.BODY_VARIABLES.contains(parentType)) return parent
  if (parentType == JSElementTypes.PROPERTY) return parent // function as prop value e.g. const foo = { bar: () => {} }
  if (parentType == JSElementTypes.ASSIGNMENT_EXPRESSION) {
    return parent.findChild(elementTypes = DEFINITION_EXPR_SET)
  }
  return null
}

internal fun getInitializer(node: SyntaxNode): SyntaxNode? {
  // A property's value follows the colon, anything else's follows `=`.
  val type =  if (node.type == JSElementTypes.PROPERTY) JSTokenTypes.COLON else JSTokenTypes.EQ
  return node.findChild(type, JSElementTypes.EXPRESSIONS)
}

internal fun isExported(variable: SyntaxNode): Boolean {
  // Looks in the parent's attribute list rather than the variable itself for an `export` keyword,
  // as in `export const a = 1`.
  return variable.parent()?.findChild(elementTypes = JSStubElementTypes.ATTRIBUTE_LISTS)?.findChild(elementTypes = EXPORT_SET) != null
}

internal fun getQualifier(qualifiedExpression: SyntaxNode): SyntaxNode? {
  val type = qualifiedExpression.type
  return if (type == JSElementTypes.REFERENCE_EXPRESSION || type == JSElementTypes.INDEXED_PROPERTY_ACCESS_EXPRESSION)
    // The qualifier is the first expression child, e.g. `this` in `this.x`; a reference without
    // one gives null.
    qualifiedExpression.findChild(elementTypes = JSElementTypes.EXPRESSIONS)
  else null
}

internal fun isClassMember(node: SyntaxNode): Boolean {
  val type = node.type as? IElementType
  if (type != null && JSElementTypes.ES6_CLASS_FIELDS.contains(type)) {
    return true
  }
  // Otherwise membership depends on the container, climbing past at most one var statement and
  // then one object type.
  var parent = node.parent()
  if (parent?.type == JSElementTypes.VAR_STATEMENT) {
    // a field may be wrapped in a var statement; look at its container instead
    parent = parent?.parent()
  }
  if (parent?.type == TypeScriptElementTypes.OBJECT_TYPE) {
    parent = parent?.parent()
  }
  val parentType = parent?.type as? IElementType ?: return false
  return CLASSES_SET.contains(parentType) ||
         parentType == JSElementTypes.TYPESCRIPT_ENUM ||
         parentType == JSElementTypes.TYPESCRIPT_INTERFACE
}
