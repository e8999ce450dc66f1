/*
 * Builds short one-line signatures, such as a function's name, labelled parameter types and result
 * type, for Swift declaration syntax nodes by walking their child nodes and appending pieces to a
 * StringBuilder. Every type inside a signature goes through appendTypeElement, which dispatches on
 * the node kind to a per-kind helper that calls back into it for nested types, so output follows
 * the tree recursively. Each entry point checks its node kind with require and returns null when a
 * child token it needs is absent, while most type helpers just append nothing in that case. Names
 * go through textPresentation with an EscapeKind chosen by where the name appears.
 */
package fleet.mercury.frontend.util

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.com.jetbrains.swift.SwiftParserTypes
import fleet.com.jetbrains.swift.lexer.SwiftTokenTypes

object SwiftSyntaxNodePresentationBuilder {

  /**
   * Token kinds accepted as the simple name of a reference type; appendReferenceTypeElement takes
   * the first child of any of these kinds as the name it writes.
   */
  internal val TYPE_IDENTIFIER = TokenSet.create(
    SwiftParserTypes.IDENTIFIER,
    SwiftParserTypes.CLASS_SELF,
    SwiftParserTypes.ANY,
  )

  /**
   * The prefix and suffix wrap whatever the kind helper writes and are appended even when that
   * helper writes nothing. For example, an optional Int reaches appendOptionalTypeElement, which
   * calls back here for the inner reference type with suffix "?", giving "Int?".
   */
  private fun appendTypeElement(out: StringBuilder, node: SyntaxNode, prefix: String? = null, suffix: String? = null) {
    require(SwiftTokenTypes.TYPE_ELEMENTS.contains(node.type as? IElementType)) { "Expected ${SwiftTokenTypes.TYPE_ELEMENTS} but got ${node.type as? IElementType}" }
    prefix?.let { out.append(it) }
    // The else branch throws when SwiftTokenTypes.TYPE_ELEMENTS holds a kind with no branch here,
    // so a kind added to that set needs a branch as well.
    when (node.type) {
      SwiftParserTypes.REFERENCE_TYPE_ELEMENT -> appendReferenceTypeElement(out, node)
      SwiftParserTypes.TUPLE_TYPE_ELEMENT -> appendTupleTypeElement(out, node)
      SwiftParserTypes.PLACEHOLDER_TYPE_ELEMENT -> out.append("_")
      SwiftParserTypes.ELLIPSIS_TYPE_ELEMENT -> appendEllipsisTypeElement(out, node)
      SwiftParserTypes.FUNCTION_TYPE_ELEMENT -> appendFunctionTypeElement(out, node)
      SwiftParserTypes.ARRAY_DICTIONARY_TYPE_ELEMENT -> appendArrayDictionaryTypeElement(out, node)
      SwiftParserTypes.PROTOCOL_COMPOSITION_TYPE_ELEMENT -> appendProtocolCompositionTypeElement(out, node)
      SwiftParserTypes.OPTIONAL_TYPE_ELEMENT -> appendOptionalTypeElement(out, node)
      SwiftParserTypes.IMPLICITLY_UNWRAPPED_OPTIONAL_TYPE_ELEMENT -> appendImplicitlyUnwrappedOptionalTypeElement(out, node)
      SwiftParserTypes.INOUT_ISOLATED_TYPE_ELEMENT -> appendInoutIsolatedTypeElement(out, node)
      SwiftParserTypes.META_TYPE_ELEMENT -> appendMetaTypeElement(out, node)
      SwiftParserTypes.SOME_TYPE_ELEMENT -> appendPrefixedTypeElement(out, "some ", node, SwiftParserTypes.SOME_TYPE_ELEMENT)
      SwiftParserTypes.ANY_TYPE_ELEMENT -> appendPrefixedTypeElement(out, "any ", node, SwiftParserTypes.ANY_TYPE_ELEMENT)
      SwiftParserTypes.EMPTY_TYPE_ELEMENT -> out.append("()")
      else -> error("missing type from SwiftTokenTypes.TYPE_ELEMENTS: ${node.type}")
    }
    suffix?.let { out.append(it) }
  }

  /**
   * Nesting composes from the inside out: a doubly optional Int renders the inner optional first
   * as "Int?", then this level adds a second "?".
   */
  private fun appendOptionalTypeElement(out: StringBuilder, node: SyntaxNode) {
    require(node.type as? IElementType == SwiftParserTypes.OPTIONAL_TYPE_ELEMENT) { "Expected ${SwiftParserTypes.OPTIONAL_TYPE_ELEMENT} but got ${node.type as? IElementType}" }
    val type = findFirstTypeElementChild(node) ?: return
    appendTypeElement(out, type, suffix = "?")
  }

  /**
   * Same shape as the optional case, but the suffix is "!".
   */
  private fun appendImplicitlyUnwrappedOptionalTypeElement(out: StringBuilder, node: SyntaxNode) {
    require(node.type as? IElementType == SwiftParserTypes.IMPLICITLY_UNWRAPPED_OPTIONAL_TYPE_ELEMENT) { "Expected ${SwiftParserTypes.IMPLICITLY_UNWRAPPED_OPTIONAL_TYPE_ELEMENT} but got ${node.type as? IElementType}" }
    val type = findFirstTypeElementChild(node) ?: return
    appendTypeElement(out, type, suffix = "!")
  }

  /**
   * The prefix order is fixed, "inout " before "isolated ". The first IDENTIFIER child counts as
   * the isolated modifier only if its text is exactly "isolated" and it is not the type node
   * itself. With neither modifier the prefix is empty and adds nothing.
   */
  private fun appendInoutIsolatedTypeElement(out: StringBuilder, node: SyntaxNode) {
    require(node.type as? IElementType == SwiftParserTypes.INOUT_ISOLATED_TYPE_ELEMENT) { "Expected ${SwiftParserTypes.INOUT_ISOLATED_TYPE_ELEMENT} but got ${node.type as? IElementType}" }
    val type = findFirstTypeElementChild(node) ?: return
    val inout = findFirstChild(node, SwiftParserTypes.INOUT) != null
    val isolated = findFirstChild(node, SwiftParserTypes.IDENTIFIER)?.takeIf {
      it.text.contentEquals("isolated") && it != type
    } != null
    appendTypeElement(out, type, prefix = buildString {
      if (inout) append("inout ")
      if (isolated) append("isolated ")
    })
  }

  /**
   * Renders a variadic type by writing the element type followed by "...", for example "Int...".
   */
  private fun appendEllipsisTypeElement(out: StringBuilder, node: SyntaxNode) {
    require(node.type as? IElementType == SwiftParserTypes.ELLIPSIS_TYPE_ELEMENT) { "Expected ${SwiftParserTypes.ELLIPSIS_TYPE_ELEMENT} but got ${node.type as? IElementType}" }
    val type = findFirstTypeElementChild(node) ?: return
    appendTypeElement(out, type, suffix = "...")
  }

  /**
   * "async" is found by child text rather than by token kind. "throws" wins over "rethrows" if
   * both are present. Each word carries a leading space so it follows the domain directly, as in
   * "(Int) async throws -> String".
   */
  private fun appendAsyncThrowsClause(out: StringBuilder, node: SyntaxNode) {
    require(node.type as? IElementType in ASYNC_THROWS_CLAUSE_SUBJECTS) { "Expected $ASYNC_THROWS_CLAUSE_SUBJECTS but got ${node.type as? IElementType}" }
    val asyncThrowsClause = findFirstChild(node, SwiftParserTypes.ASYNC_THROWS_CLAUSE) ?: return
    if (findFirstChild(asyncThrowsClause) { it.text.contentEquals("async") } != null) out.append(" async")
    if (findFirstChild(asyncThrowsClause, SwiftParserTypes.THROWS) != null) {
      out.append(" throws")
    } else if (findFirstChild(asyncThrowsClause, SwiftParserTypes.RETHROWS) != null) {
      out.append(" rethrows")
    }
  }

  /**
   * The domain is the first type-element child and the result is the second. If both matches start
   * at the same offset, the node is treated as incomplete and nothing is written. For "(Int) ->
   * Bool", the domain is a tuple type rendering "(Int)" and the result renders "Bool".
   */
  private fun appendFunctionTypeElement(out: StringBuilder, node: SyntaxNode) {
    require(node.type as? IElementType == SwiftParserTypes.FUNCTION_TYPE_ELEMENT) { "Expected ${SwiftParserTypes.FUNCTION_TYPE_ELEMENT} but got ${node.type as? IElementType}" }
    val domain = findFirstTypeElementChild(node) ?: return
    // The result type is the second type element child
    val image = findNthChild(node, 1) { it.type as? IElementType in SwiftTokenTypes.TYPE_ELEMENTS } ?: return
    if (domain.startOffset == image.startOffset) return
    appendTypeElement(out, domain)
    appendAsyncThrowsClause(out,  node)
    appendTypeElement(out, image, prefix = " -> ")
  }

  /**
   * "[Int]" renders from the domain alone, and "[String: Int]" adds ": Int" from the second
   * type-element child. Without a closing bracket nothing is written, not even "[".
   */
  private fun appendArrayDictionaryTypeElement(out: StringBuilder, node: SyntaxNode) {
    require(node.type as? IElementType == SwiftParserTypes.ARRAY_DICTIONARY_TYPE_ELEMENT) { "Expected ${SwiftParserTypes.ARRAY_DICTIONARY_TYPE_ELEMENT} but got ${node.type as? IElementType}" }
    val domain = findFirstTypeElementChild(node) ?: return
    // The value type of a dictionary is the second type element child
    val image = findNthChild(node, 1) { it.type as? IElementType in SwiftTokenTypes.TYPE_ELEMENTS }
    val rBracket = findFirstChild(node, SwiftParserTypes.R_BRACKET) ?: return
    out.append('[')
    appendTypeElement(out, domain)
    // A second type element is taken as the dictionary value only if it ends at or before the
    // closing bracket, so a type element after the bracket is not mistaken for it.
    if (image != null && image.endOffset <= rBracket.startOffset) {
      appendTypeElement(out, image, prefix = ": ")
    }
    out.append(']')
  }

  /**
   * Only reference-type children are joined with " & ", as in "A & B". Children of any other kind
   * are skipped.
   */
  private fun appendProtocolCompositionTypeElement(out: StringBuilder, node: SyntaxNode) {
    require(node.type as? IElementType == SwiftParserTypes.PROTOCOL_COMPOSITION_TYPE_ELEMENT) { "Expected ${SwiftParserTypes.PROTOCOL_COMPOSITION_TYPE_ELEMENT} but got ${node.type as? IElementType}" }
    children(node, SwiftParserTypes.REFERENCE_TYPE_ELEMENT).forEachIndexed { i, refTypeEl ->
      if (i != 0) out.append(" & ")
      appendReferenceTypeElement(out, refTypeEl)
    }
  }

  /**
   * Parentheses are always written, so a tuple with no items renders "()". Items are joined with
   * ", ".
   */
  private fun appendTupleTypeElement(out: StringBuilder, node: SyntaxNode) {
    require(node.type as? IElementType == SwiftParserTypes.TUPLE_TYPE_ELEMENT) { "Expected ${SwiftParserTypes.TUPLE_TYPE_ELEMENT} but got ${node.type as? IElementType}" }
    out.append('(')
    node.forEachIndexedChildOfType(SwiftParserTypes.TUPLE_TYPE_ITEM) { i, type ->
      if (i != 0) out.append(", ")
      appendTupleTypeItem(out, type)
    }
    out.append(')')
  }

  /**
   * Writes only the item's type, so a label in the item is dropped: "(x: Int, y: Int)" renders
   * "(Int, Int)". An item with no type adds nothing, though its separator is still written.
   */
  private fun appendTupleTypeItem(out: StringBuilder, node: SyntaxNode) {
    require(node.type as? IElementType == SwiftParserTypes.TUPLE_TYPE_ITEM) { "Expected ${SwiftParserTypes.TUPLE_TYPE_ITEM} but got ${node.type as? IElementType}" }
    val type = findFirstTypeElementChild(node) ?: return
    appendTypeElement(out, type)
  }

  /**
   * A DOT child marks a qualified name. The qualifier type is written first, then '.', and the
   * member name uses qualifiedRef escaping instead of nonQualifiedRef. For Outer.Inner<T> this
   * writes "Outer", ".", "Inner", then "<T>" from the generic clause, which always comes last.
   */
  private fun appendReferenceTypeElement(out: StringBuilder, node: SyntaxNode) {
    require(node.type as? IElementType == SwiftParserTypes.REFERENCE_TYPE_ELEMENT) { "Expected ${SwiftParserTypes.REFERENCE_TYPE_ELEMENT} but got ${node.type as? IElementType}" }
    val fix = if (findFirstChild(node, SwiftParserTypes.DOT) != null) {
      findFirstTypeElementChild(node)?.let { appendTypeElement(out, it) }
      out.append('.')
      EscapeKind.qualifiedRef
    } else {
      EscapeKind.nonQualifiedRef
    }
    findFirstChild(node) { it.type as? IElementType in TYPE_IDENTIFIER }?.text?.let {
      out.append(textPresentation(it, fix))
    }
    appendGenericArgumentClause(out, node)
  }

  /**
   * Angle brackets are skipped when allEmpty holds for the clause's type-element children.
   * Otherwise each argument renders recursively and they are joined with ", ", as in
   * "Dictionary<String, Int>".
   */
  private fun appendGenericArgumentClause(out: StringBuilder, node: SyntaxNode) {
    require(node.type as? IElementType == SwiftParserTypes.REFERENCE_TYPE_ELEMENT) { "Expected ${SwiftParserTypes.REFERENCE_TYPE_ELEMENT} but got ${node.type as? IElementType}" }
    findFirstChild(node, SwiftParserTypes.GENERIC_ARGUMENT_CLAUSE)?.let { genericArgs ->
      if (SwiftTokenTypes.TYPE_ELEMENTS.let { set ->
          !allEmpty(children(genericArgs, set))
        }) {
        out.append('<')
        genericArgs.forEachIndexedChildOfType(SwiftTokenTypes.TYPE_ELEMENTS) { i, arg ->
          if (i != 0) out.append(", ")
          appendTypeElement(out, arg)
        }
        out.append('>')
      }
    }
  }

  /**
   * Renders forms like "T.Type": the base type, a dot, then the first IDENTIFIER child. If either
   * the base type or the identifier is missing, nothing is written.
   */
  private fun appendMetaTypeElement(out: StringBuilder, node: SyntaxNode) {
    require(node.type as? IElementType == SwiftParserTypes.META_TYPE_ELEMENT) { "Expected ${SwiftParserTypes.META_TYPE_ELEMENT} but got ${node.type as? IElementType}" }
    val type = findFirstTypeElementChild(node) ?: return
    val property = findFirstChild(node, SwiftParserTypes.IDENTIFIER) ?: return
    appendTypeElement(out, type)
    out.append('.')
    out.append(textPresentation(property.text, EscapeKind.nonQualifiedRef))
  }

  /**
   * Shared by the "some" and "any" cases. elementType is used only for the kind check, and the
   * keyword goes in as the prefix of the inner type, giving e.g. "some View".
   */
  private fun appendPrefixedTypeElement(out: StringBuilder, prefix: String, node: SyntaxNode, elementType: IElementType) {
    require(node.type as? IElementType == elementType) { "Expected $elementType but got ${node.type as? IElementType}" }
    val type = findFirstTypeElementChild(node) ?: return
    appendTypeElement(out, type, prefix = prefix)
  }

  /**
   * The base for declarations that carry a parameter list. type is the node kind each subclass
   * accepts, and appendParameters and appendFunctionResult check it with require, so a subclass
   * must pass them the same node its build received.
   */
  sealed class CallableDeclaration(
    protected val type: IElementType,
  ) {

    /**
     * A missing parameter clause still writes "()", so the signature keeps its call shape.
     * Parameters are joined with ", ".
     */
    protected fun appendParameters(out: StringBuilder, node: SyntaxNode, parameterNamesAreExternalByDefault: Boolean) {
      require(node.type as? IElementType == type) { "Expected $type but got ${node.type as? IElementType}" }
      val parameterClause = findFirstChild(node, SwiftParserTypes.PARAMETER_CLAUSE) ?: run {
        out.append("()")
        return
      }
      out.append('(')
      parameterClause.forEachIndexedChildOfType(SwiftParserTypes.PARAMETER) { i, param ->
        if (i != 0) out.append(", ")
        appendParameter(out, param, parameterNamesAreExternalByDefault)
      }
      out.append(')')
    }

    /**
     * Writes the external label, then ": " and the type. Without an external label only the type
     * is written, with no prefix. So "by offset: Int" renders "by: Int", and the internal name is
     * never shown.
     */
    private fun appendParameter(out: StringBuilder, node: SyntaxNode, parameterNamesAreExternalByDefault: Boolean) {
      require(node.type as? IElementType == SwiftParserTypes.PARAMETER) { "Expected ${SwiftParserTypes.PARAMETER} but got ${node.type as? IElementType}" }
      val externalName = getParameterNameElements(node, parameterNamesAreExternalByDefault)?.externalName
      externalName?.text?.let {
        out.append(textPresentation(it, EscapeKind.parameterDeclaration))
      }
      findFirstChild(node, SwiftParserTypes.TYPE_ANNOTATION)?.let { typeAnnotation ->
        findFirstTypeElementChild(typeAnnotation)?.let { type ->
          appendTypeElement(out, type, prefix = if (externalName != null) ": " else null)
        }
      }
    }

    /**
     * Takes at most the first two name-pattern children. Null when there are none, and then
     * appendParameter writes only the type.
     */
    private fun getParameterNameElements(node: SyntaxNode, parameterNamesAreExternalByDefault: Boolean): ParameterNames? {
      require(node.type as? IElementType == SwiftParserTypes.PARAMETER) { "Expected ${SwiftParserTypes.PARAMETER} but got ${node.type as? IElementType}" }
      val names = children(node, SwiftTokenTypes.NAME_PATTERNS).take(2).toList()
      val first = names.getOrNull(0) ?: return null
      val second = names.getOrNull(1)
      return ParameterNames(first, second, parameterNamesAreExternalByDefault)
    }

    /**
     * second is null for a parameter written with a single name. In that case the first name is
     * the label only when labels are external by default.
     */
    private class ParameterNames(
      private val first: SyntaxNode,
      private val second: SyntaxNode?,
      private val isExternalByDefault: Boolean,
    ) {
      // An identifier pattern is an external label when another name follows it or labels are external by default
      val externalName: SyntaxNode?
        get() = first.takeIf { first.type == SwiftParserTypes.IDENTIFIER_PATTERN && (second != null || isExternalByDefault) }
    }

    /**
     * Adds " -> " and the result type. It adds nothing when there is no result clause or no type
     * inside one. Initializer never calls it.
     */
    protected fun appendFunctionResult(out: StringBuilder, node: SyntaxNode) {
      require(node.type as? IElementType == type) { "Expected $type but got ${node.type as? IElementType}" }
      findFirstChild(node, SwiftParserTypes.FUNCTION_RESULT)?.let { result ->
        findFirstTypeElementChild(result)?.let { type ->
          appendTypeElement(out, type, prefix = " -> ")
        }
      }
    }

    object Function : CallableDeclaration(SwiftParserTypes.FUNCTION_DECLARATION) {

      /**
       * Result is the name, the parameter list, then the optional result, e.g. "move(by: Int) ->
       * Bool". It returns null when findFunctionIdentifier finds neither a name nor an operator
       * sign.
       */
      fun build(node: SyntaxNode): String? {
        require(node.type as? IElementType == type) { "Expected $type but got ${node.type as? IElementType}" }
        val identifier = findFunctionIdentifier(node) ?: return null
        return buildString {
          append(identifier.presentation)
          appendParameters(out = this, node, parameterNamesAreExternalByDefault = identifier.parameterNamesAreExternalByDefault)
          appendFunctionResult(out = this, node)
        }
      }

      private class FunctionProperties(
        val presentation: CharSequence,
        val parameterNamesAreExternalByDefault: Boolean,
      )

      /**
       * An IDENTIFIER child takes precedence over an operator sign. Named functions use
       * memberDeclaration escaping and treat single names as labels. Operator functions use the
       * sign's raw text and do not, so "+ (lhs: V, rhs: V) -> V" renders "+(V, V) -> V".
       */
      private fun findFunctionIdentifier(node: SyntaxNode): FunctionProperties? {
        findFirstChild(node, SwiftParserTypes.IDENTIFIER)?.let { identifier ->
          return FunctionProperties(
            presentation = textPresentation(identifier.text, EscapeKind.memberDeclaration),
            parameterNamesAreExternalByDefault = true,
          )
        }
        findFirstChild(node, SwiftParserTypes.OPERATOR_SIGN)?.let { operatorSign ->
          return FunctionProperties(
            presentation = operatorSign.text,
            parameterNamesAreExternalByDefault = false,
          )
        }
        return null
      }
    }

    object Subscript : CallableDeclaration(SwiftParserTypes.SUBSCRIPT_DECLARATION) {
      /**
       * Returns null without a SUBSCRIPT token. The element type object itself is appended, so its
       * text comes from toString. Single names are not labels here, so "(index: Int) -> T" renders
       * "(Int) -> T".
       */
      fun build(node: SyntaxNode): String? {
        require(node.type as? IElementType == type) { "Expected $type but got ${node.type as? IElementType}" }
        findFirstChild(node, SwiftParserTypes.SUBSCRIPT) ?: return null
        return buildString {
          append(SwiftParserTypes.SUBSCRIPT)
          appendParameters(out = this, node, parameterNamesAreExternalByDefault = false)
          appendFunctionResult(out = this, node)
        }
      }
    }

    object Initializer : CallableDeclaration(SwiftParserTypes.INITIALIZER_DECLARATION) {
      /**
       * The tokens that mark a failable initializer; appendFailableInitMark writes the first one
       * found.
       */
      internal val FAILABLE_INIT_MARK = TokenSet.create(SwiftParserTypes.QUESTION_MARK, SwiftParserTypes.EXCL)

      /**
       * Writes the INIT token's string, then any failable mark, then the parameters, and never a
       * result type. So "init?(name: String)" gains "?" and "(name: String)" after the keyword
       * text.
       */
      fun build(node: SyntaxNode): String? {
        require(node.type as? IElementType == type) { "Expected $type but got ${node.type as? IElementType}" }
        findFirstChild(node, SwiftParserTypes.INIT) ?: return null
        return buildString {
          append(SwiftParserTypes.INIT)
          appendFailableInitMark(out = this, node)
          appendParameters(out = this, node, parameterNamesAreExternalByDefault = true)
        }
      }

      /**
       * Copies the first mark's text as written, so "?" and "!" both pass through.
       */
      private fun appendFailableInitMark(out: StringBuilder, node: SyntaxNode) {
        require(node.type as? IElementType == SwiftParserTypes.INITIALIZER_DECLARATION) { "Expected ${SwiftParserTypes.INITIALIZER_DECLARATION} but got ${node.type as? IElementType}" }
        findFirstChild(node) { it.type as? IElementType in FAILABLE_INIT_MARK }?.let {
          out.append(it.text)
        }
      }
    }

    object Macro : CallableDeclaration(SwiftParserTypes.MACRO_DECLARATION) {
      /**
       * Parameter names are labels by default, as for named functions. Returns null when there are
       * fewer than two IDENTIFIER children.
       */
      fun build(node: SyntaxNode): String? {
        require(node.type as? IElementType == type) { "Expected $type but got ${node.type as? IElementType}" }
        // The macro name is the second identifier, after the contextual "macro" keyword
        val identifier = findNthChild(node, 1) { it.type == SwiftParserTypes.IDENTIFIER } ?: return null
        return buildString {
          append(identifier.text)
          appendParameters(this, node, parameterNamesAreExternalByDefault = true)
          appendFunctionResult(out = this, node)
        }
      }
    }
  }

  object Deinitializer {
    /**
     * Returns the DEINIT element's string when the token is present. The node's children are not
     * read for anything else.
     */
    fun build(node: SyntaxNode): String? {
      require(node.type as? IElementType == SwiftParserTypes.DEINITIALIZER_DECLARATION) { "Expected ${SwiftParserTypes.DEINITIALIZER_DECLARATION} but got ${node.type as? IElementType}" }
      findFirstChild(node, SwiftParserTypes.DEINIT) ?: return null
      return SwiftParserTypes.DEINIT.toString()
    }
  }

  object Operator {
    /**
     * Writes the OPERATOR element's string and a space, then the operator sign if one is found.
     */
    fun build(node: SyntaxNode): String? {
      require(node.type as? IElementType == SwiftParserTypes.OPERATOR_DECLARATION) { "Expected ${SwiftParserTypes.OPERATOR_DECLARATION} but got ${node.type as? IElementType}" }
      findFirstChild(node, SwiftParserTypes.OPERATOR) ?: return null
      return buildString {
        append(SwiftParserTypes.OPERATOR)
        append(' ')
        appendOperatorSign(out = this, node)
      }
    }

    /**
     * Copies the first operator sign's text as written, with no escaping.
     */
    private fun appendOperatorSign(out: StringBuilder, node: SyntaxNode) {
      require(node.type as? IElementType == SwiftParserTypes.OPERATOR_DECLARATION) { "Expected ${SwiftParserTypes.OPERATOR_DECLARATION} but got ${node.type as? IElementType}" }
      val operatorSign = findFirstChild(node, SwiftParserTypes.OPERATOR_SIGN) ?: return
      out.append(operatorSign.text)
    }
  }

  object PrecedenceGroup {
    /**
     * Writes the PRECEDENCEGROUP element's string, a space, then the first identifier. Returns
     * null when there is no identifier.
     */
    fun build(node: SyntaxNode): String? {
      require(node.type as? IElementType == SwiftParserTypes.PRECEDENCE_GROUP_DECLARATION) { "Expected ${SwiftParserTypes.PRECEDENCE_GROUP_DECLARATION} but got ${node.type as? IElementType}" }
      val id = findFirstChild(node, SwiftParserTypes.IDENTIFIER) ?: return null
      return buildString {
        append(SwiftParserTypes.PRECEDENCEGROUP)
        append(' ')
        append(id.text)
      }
    }
  }

  object VariableDeclaration {
    /**
     * Only the first pattern initializer is read, so a declaration binding several names renders
     * only the first one. For example, "let (a, b): (Int, Int) = t" renders "let (a, b): (Int,
     * Int)".
     */
    fun build(node: SyntaxNode): String? {
      require(node.type as? IElementType == SwiftParserTypes.VARIABLE_DECLARATION) { "Expected ${SwiftParserTypes.VARIABLE_DECLARATION} but got ${node.type as? IElementType}" }
      val modifier = findFirstChild(node) { it.type == SwiftParserTypes.VAR || it.type == SwiftParserTypes.LET } ?: return null
      val initializer = findFirstChild(node, SwiftParserTypes.PATTERN_INITIALIZER) ?: return null
      return buildString {
        append(modifier.text)
        append(' ')
        // buildString is inline, so this return leaves build itself and discards the partly built
        // text.
        if (!appendPatternInitializer(out = this, initializer)) return null
      }
    }

    /**
     * || short-circuits: once a plain pattern is written, the type-annotated form is never tried.
     * When the plain attempt returns false it has written nothing. The typed attempt may write a
     * name and then fail, but build then returns null and drops that text.
     */
    private fun appendPatternInitializer(out: StringBuilder, node: SyntaxNode): Boolean {
      require(node.type as? IElementType == SwiftParserTypes.PATTERN_INITIALIZER) { "Expected ${SwiftParserTypes.PATTERN_INITIALIZER} but got ${node.type as? IElementType}" }
      return appendNotTypeAnnotatedPattern(out, node) || appendTypeAnnotatedPattern(out, node)
    }

    private fun appendNotTypeAnnotatedPattern(out: StringBuilder, node: SyntaxNode): Boolean {
      require(node.type as? IElementType in NOT_TYPE_ANNOTATED_SUBJECTS) { "Expected $NOT_TYPE_ANNOTATED_SUBJECTS but got ${node.type as? IElementType}" }
      // The identifier pattern is tried before the tuple pattern. Tuple items recurse through
      // here, so nested tuples render at any depth.
      return appendIdentifierPattern(out, node) || appendTuplePattern(out, node)
    }

    /**
     * Writes only the name, escaped as nonQualifiedRef. It returns true only after writing it, so
     * a failed attempt leaves the output untouched.
     */
    private fun appendIdentifierPattern(out: StringBuilder, node: SyntaxNode): Boolean {
      require(node.type as? IElementType in NOT_TYPE_ANNOTATED_SUBJECTS) { "Expected $NOT_TYPE_ANNOTATED_SUBJECTS but got ${node.type as? IElementType}" }
      findFirstChild(node, SwiftParserTypes.IDENTIFIER_PATTERN)?.let { idPattern ->
        findFirstChild(idPattern, SwiftParserTypes.IDENTIFIER)?.let { id ->
          out.append(textPresentation(id.text, EscapeKind.nonQualifiedRef))
          return true
        }
      }
      return false
    }

    /**
     * Each item's result is ignored, so an item matching neither form adds only its separator. The
     * method returns true even for an empty tuple. For example, "(a, (b, c))" renders exactly
     * that.
     */
    private fun appendTuplePattern(out: StringBuilder, node: SyntaxNode): Boolean {
      require(node.type as? IElementType in NOT_TYPE_ANNOTATED_SUBJECTS) { "Expected $NOT_TYPE_ANNOTATED_SUBJECTS but got ${node.type as? IElementType}" }
      findFirstChild(node, SwiftParserTypes.TUPLE_PATTERN)?.let { tuplePattern ->
        out.append('(')
        tuplePattern.forEachIndexedChildOfType(SwiftParserTypes.TUPLE_PATTERN_ITEM) { i, arg ->
          if (i != 0) out.append(", ")
          appendNotTypeAnnotatedPattern(out, arg)
        }
        out.append(')')
        return true
      }
      return false
    }

    /**
     * Writes the pattern, then ": " and the annotated type, e.g. "count: Int". It returns true
     * only once the type has been written.
     */
    private fun appendTypeAnnotatedPattern(out: StringBuilder, node: SyntaxNode): Boolean {
      require(node.type as? IElementType == SwiftParserTypes.PATTERN_INITIALIZER) { "Expected ${SwiftParserTypes.PATTERN_INITIALIZER} but got ${node.type as? IElementType}" }
      findFirstChild(node, SwiftParserTypes.TYPE_ANNOTATED_PATTERN)?.let { typeAnnotationPattern ->
        appendNotTypeAnnotatedPattern(out, typeAnnotationPattern)
        findFirstChild(typeAnnotationPattern, SwiftParserTypes.TYPE_ANNOTATION)?.let { typeAnnotation ->
          findFirstTypeElementChild(typeAnnotation)?.let { type ->
            appendTypeElement(out, type, prefix = ": ")
            return true
          }
        }
      }
      return false
    }
  }
}
