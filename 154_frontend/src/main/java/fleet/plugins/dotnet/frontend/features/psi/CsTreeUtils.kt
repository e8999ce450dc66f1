/*
 * Extension helpers for reading a C# syntax tree built from SyntaxNode: climbing to parents and
 * ancestors, scanning siblings and leaves while skipping whitespace, telling binary from unary
 * operators, answering line and indent questions, and recognising auto-property blocks. Operator
 * checks go through opType, which looks at the enclosing statement and at the previous
 * non-whitespace token. Line questions walk left or right leaf by leaf until they reach a NEW_LINE
 * token, skipping WHITE_SPACE leaves on the way. isAfterUndoneStatementThatNeedToBeIndented
 * combines several of these scans into one indent decision. The functions keep no state of their
 * own and only read the tree, apart from the builder that toTreeText fills.
 */
package fleet.plugins.dotnet.frontend.features.psi

import andel.text.Text

import boringFormatter.isToken
import boringFormatter.TextContent

import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.com.jetbrains.lang.syntax.lastLeaf
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.leafLeft
import fleet.com.jetbrains.lang.syntax.leafRight
import fleet.com.jetbrains.lang.syntax.next
import fleet.com.jetbrains.lang.syntax.skip
import fleet.plugins.dotnet.frontend.features.psi.parser.CsBlockListNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsDeclarationNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsLineStatementNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsListNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsPreprocessorDirectiveNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsStatementNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsTypeDeclarationNode
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken

/**
 * Keyword tokens of the C# built-in type names, gathered into one TokenSet so callers can test
 * membership in a single check.
 */
val predefinedTypes: TokenSet = TokenSet.create(
  CSharpTokenType.BOOL_KEYWORD,
  CSharpTokenType.BYTE_KEYWORD,
  CSharpTokenType.SBYTE_KEYWORD,
  CSharpTokenType.INT_KEYWORD,
  CSharpTokenType.UINT_KEYWORD,
  CSharpTokenType.SHORT_KEYWORD,
  CSharpTokenType.USHORT_KEYWORD,
  CSharpTokenType.LONG_KEYWORD,
  CSharpTokenType.ULONG_KEYWORD,
  CSharpTokenType.FLOAT_KEYWORD,
  CSharpTokenType.DOUBLE_KEYWORD,
  CSharpTokenType.DECIMAL_KEYWORD,
  CSharpTokenType.STRING_KEYWORD,
  CSharpTokenType.CHAR_KEYWORD,
  CSharpTokenType.OBJECT_KEYWORD,
  CSharpTokenType.VOID_KEYWORD,
)

/**
 * Returns the last leaf unless it is the UNEXPECTED_END_OF_NODE marker, so a node the parser
 * closed early gives null instead of that marker; a node with no last leaf also gives null.
 */
fun SyntaxNode.endOfTheCsNode(): SyntaxNode? {
  val last = lastLeaf()
  return if (last?.type == CsNode.UNEXPECTED_END_OF_NODE) null else last
}

/**
 * Assignment and binary operator tokens are always binary. MINUS, PLUS and ASTERISK can also be
 * prefix operators (as in -x), so their role comes from opType. The as? cast sends a type that is
 * not an IElementType to the false branch.
 */
fun SyntaxNode.isCsBinaryOperator(): Boolean {
  @Suppress("COMPARED_WITH_ELEMENT_TYPE")
  return when (type as? IElementType) {
    in CSharpTokenType.ASSIGN_BINARY_OPERATORS,
    in CSharpTokenType.BINARY_OPERATORS,
    -> true

    CSharpTokenType.MINUS,
    CSharpTokenType.PLUS,
    CSharpTokenType.ASTERISK,
    -> opType(this) == opType.Binary

    else -> false
  }
}

/**
 * The caller supplies nextToken. For "++i" the token after ++ is the IDENTIFIER i, so ++ counts as
 * unary. For "i++;" the token after ++ is ';', so it does not.
 */
fun SyntaxNode.isCsUnaryOperator(nextToken: SyntaxNode): Boolean {
  @Suppress("COMPARED_WITH_ELEMENT_TYPE")
  return when (type as? IElementType) {
    CSharpTokenType.EXCL,
    -> true

    CSharpTokenType.MINUS,
    CSharpTokenType.PLUS,
    CSharpTokenType.ASTERISK,
    -> opType(this) == opType.PrefixUnary

    CSharpTokenType.PLUSPLUS,
    CSharpTokenType.MINUSMINUS,
    -> nextToken.type == CSharpTokenType.IDENTIFIER

    else -> false
  }
}

/**
 * A statement-starting position decides first; otherwise the previous non-whitespace token does.
 * In "a = -b" the token before '-' is '=', an assignment operator, so the result is PrefixUnary.
 * In "a - b" it is the identifier a, so the result is Binary. Any other previous token gives
 * Unknown, which neither isCsBinaryOperator nor isCsUnaryOperator accepts.
 */
private fun opType(node: SyntaxNode): opType {
  val parent = node.parent()
  if (parent != null) {
    // an operator token starting a statement is treated as a prefix operator, e.g.:
    // void test() {
    // -/--/++/+ <- this starts prefix expression even though technically its binary expression in invalid syntax
    // }
    if (parent.type is CsStatementNode && parent.startOffset == node.startOffset) return opType.PrefixUnary
  }

  // At the start of the tree there is no previous token, so previousNonWs is null, no branch
  // matches and the result is Unknown.
  val previousNonWs = node.prevNonWhiteSpaceCsToken()
  return when {
    previousNonWs?.type as? IElementType in listOf(
      CSharpTokenType.LPARENTH,
      CSharpTokenType.MINUS,
      CSharpTokenType.PLUS,
      CSharpTokenType.ASTERISK,
      CSharpTokenType.COLON,
      CSharpTokenType.SEMICOLON,
      CSharpTokenType.COMMA,
    ) || previousNonWs?.type as? IElementType in CSharpTokenType.ASSIGN_BINARY_OPERATORS
      || previousNonWs?.type as? IElementType in CSharpTokenType.BINARY_OPERATORS -> opType.PrefixUnary

    previousNonWs?.type as? IElementType in listOf(
      CSharpTokenType.IDENTIFIER,
      CSharpTokenType.RPARENTH,
    ) || previousNonWs?.type as? IElementType in CSharpTokenType.SIMPLE_LITERALS
      || previousNonWs?.type as? IElementType in CSharpTokenType.STRINGS -> opType.Binary

    else -> opType.Unknown
  }
}

/**
 * Searches the parent's children, so the result can be this node itself or a sibling after it, not
 * only an earlier one.
 */
fun SyntaxNode?.lastSiblingCsToken(type: IElementType): SyntaxNode? {
  return this?.parent()?.lastCsToken(type)
}

/**
 * Scans children from the last one backwards and returns the last child of the wanted type.
 * Reaching an UNEXPECTED_END_OF_NODE child first gives null, so the search never goes past that
 * break marker. A null receiver gives null.
 */
fun SyntaxNode?.lastCsToken(type: IElementType): SyntaxNode? {
  if (this == null) return null
  var lastNodeOfType = lastChild()
  while (lastNodeOfType != null && lastNodeOfType.type != type) {
    if (lastNodeOfType.type == CsNode.UNEXPECTED_END_OF_NODE) return null
    // When no earlier sibling exists there is no node of the wanted type, so the result is null.
    lastNodeOfType = lastNodeOfType.prevSibling() ?: return null
  }
  return lastNodeOfType
}

internal fun SyntaxNode.isCsStatement(): Boolean {
  return type is CsStatementNode
}

/**
 * True only for these four list node types; CsListNode-typed nodes outside this set give false.
 */
fun SyntaxNode.isCsList(): Boolean {
  return this.type == CsNode.PARENT_LIST
         || this.type == CsNode.BLOCK_LIST
         || this.type == CsNode.BRACKET_LIST
         || this.type == CsNode.GENERIC_TYPE_ARG_LIST_ROLE
}

/**
 * Walks left leaf by leaf over WHITE_SPACE leaves. It returns true at the start of the tree or at
 * a leaf whose text is exactly "\n". It compares text, while lineStartsFromThisNode compares
 * against the NEW_LINE type.
 */
fun SyntaxNode.startsFromNewLine(): Boolean {
  var current = this
  while (true) {
    val prev = current.leafLeft() ?: return true
    if (prev.text.toString() == "\n") return true
    if (prev.type != TokenType.WHITE_SPACE) return false
    current = prev
  }
}

/**
 * Debug dump with one line per node, indented four spaces per depth level and children under their
 * parent. With the defaults, whitespace is hidden and token text is not shown.
 */
fun SyntaxNode.toTreeText(
  ignoreSpaces: Boolean = true,
  showId: Boolean = false,
  showTokenText: Boolean = false,
  verbose: Boolean = false,
): String {
  return buildString { printNode(ignoreSpaces, verbose, showId, showTokenText, this, 0, this@toTreeText) }
}

/**
 * Returns the type object of the nearest ancestor whose type is a CsDeclarationNode, not the node
 * itself. This node is not checked, and the result is null when no ancestor matches.
 */
fun SyntaxNode.parentDeclarationType(): CsDeclarationNode? {
  var current = this
  while (true) {
    val papa = current.parent() ?: return null
    when (val type = papa.type) {
      is CsDeclarationNode -> return type
      else -> current = papa
    }
  }
}

/**
 * Gives the start of the leaf covering offset. When no leaf covers it, an offset equal to this
 * node's end and past its start is kept. Any other miss falls back to the node's start. For a node
 * spanning 10..20 with no covering leaf, offset 20 gives 20 and offset 25 gives 10.
 */
fun SyntaxNode.getNoLessThanFirstOffset(offset: Long): Long {
  return leafByOffset(offset)?.startOffset ?: if (endOffset == offset && offset > startOffset) offset else startOffset
}

/**
 * Gives the last character position of the covering leaf, so a leaf spanning 10..15 gives 14. When
 * no leaf covers the offset, an offset equal to the node's end is kept. Otherwise next() is
 * followed until it returns null, and the end offset of the last node reached is returned.
 */
fun SyntaxNode.getNoMoreThanLastOffset(offset: Long): Long {
  return leafByOffset(offset)?.endOffset?.minus(1) ?: if (endOffset == offset) offset else {
    var curr = this
    while (true) {
      curr = curr.next() ?: break
    }
    curr.endOffset
  }
}

/**
 * True when target is this node or one of its ancestors. A null target gives false without any
 * walk.
 */
private fun SyntaxNode.isIn(target: SyntaxNode?): Boolean {
  var current = this
  while (target != null) {
    if (current == target) return true
    current = current.parent() ?: return false
  }
  return false
}

/**
 * Follows last children down to the deepest rightmost node; a childless node returns itself.
 */
fun SyntaxNode.lastNode(): SyntaxNode? {
  var lastChild = this
  while (true) {
    lastChild = lastChild.lastChild() ?: return lastChild
  }
}

/**
 * Nearest strict ancestor whose type is a CsListNode, or null once the root is passed.
 */
fun SyntaxNode.parentList(): SyntaxNode? {
  var out = parent()
  while (out != null && out.type !is CsListNode) {
    out = out.parent()
  }
  return out
}

/**
 * Climbs parents until none is left; for a non-null receiver it returns that top node, never null.
 */
fun SyntaxNode.root(): SyntaxNode? {
  var root = this
  while (true) {
    val parent = root.parent() ?: return root
    root = parent
  }
}

/**
 * reified lets `is T` be checked at run time. It tests the ancestor's type object, not the node,
 * starts at the parent and gives null past the root.
 */
inline fun <reified T> SyntaxNode.ancestorOfType(): SyntaxNode? {
  var out = parent()
  while (out != null) {
    if (out.type is T) break
    out = out.parent()
  }
  return out
}

/**
 * Tries the leaf at offset, then the leaf at offset - 1, for a caret just past the last character,
 * then falls back to the deepest rightmost node.
 */
fun SyntaxNode.someLeafByOffset(offset: Long): SyntaxNode? {
  return this.leafByOffset(offset) ?: this.leafByOffset(offset - 1) ?: lastNode()
}

private fun SyntaxNode.startOffsetOfLine(): Long {
  // The +1 steps past the line-break character that begins the NEW_LINE token.
  return this.findPreviousLineBreak()?.startOffset?.plus(1) ?: 0
}

/**
 * The receiver is tested first, so a NEW_LINE node returns itself. Otherwise left leaves are
 * scanned until a NEW_LINE is found, and the result is null at the start of the tree.
 */
private fun SyntaxNode.findPreviousLineBreak(): SyntaxNode? {
  // go back until a NEW_LINE token is found
  var current = this
  while (current.type != CSharpTokenType.NEW_LINE) {
    val prev = current.leafLeft() ?: return null
    current = prev
  }
  return current
}

/**
 * The line start is just past the NEW_LINE token. With no previous line break the line start
 * is taken as 0, so a node at offset 4 on the first line gives 4.
 */
fun SyntaxNode.offsetFromBeginningOfLine(): Long {
  return startOffset - startOffsetOfLine()
}

/**
 * Tests only these two types; isCsWs tests membership in CSharpTokenType.WHITESPACES instead.
 */
fun SyntaxNode.isCsWhiteSpace(): Boolean {
  return this.type == CSharpTokenType.NEW_LINE || this.type == TokenType.WHITE_SPACE
}

private val WHITESPACES = arrayOf(' ', '\t')
/**
 * Reads the text line containing the node start rather than the tree and counts its leading spaces
 * and tabs. For the line "\t  int x;" the result is 3.
 */
fun SyntaxNode.getIndent(text: TextContent): Long {
  return text.lineAtCharOffset(this.startOffset).content.takeWhile { it in WHITESPACES }.length.toLong()
}

/**
 * Only the one leaf directly to the left is examined. A WHITE_SPACE leaf gives its length; a
 * NEW_LINE or any other leaf gives 0.
 */
fun SyntaxNode.indentRightBefore(): Long {
  val prev = leafLeft() ?: return 0L
  return if (prev.type == TokenType.WHITE_SPACE) prev.text.length.toLong() else 0L
}

/**
 * Accepts a line statement such as "get;" or "init;". It must start with a get, set or init
 * identifier and have no list child, which rules out a body or parentheses. Its first child must
 * not be followed by a lambda arrow, which rules out "get => x;", and it must end with a
 * semicolon.
 */
fun SyntaxNode.isAutoPropertyAccessor(): Boolean {
  if (type !is CsLineStatementNode) return false
  val first = this.firstChild()
  return (first != null && first.isPropertyKeyword()
          && children().none {
            it.isCsList()
          }
          && firstChild()?.nextNonWhiteSpaceIsOfType(CSharpTokenType.LAMBDA_ARROW) != true
          && lastChild()?.type == CSharpTokenType.SEMICOLON)
}

/**
 * The same-line check compares the block's first and last children.
 */
private fun SyntaxNode.isSingleLineAutoProperty(text: Text) = isAutoProperty() && isSingleLineNode(text)

/**
 * Compares the line of the first child's start with the line of the last child's end; a childless
 * node compares its own start and end.
 */
fun SyntaxNode.isSingleLineNode(text: Text): Boolean {
  val left = this.firstChild()
  val right = this.lastChild()
  return if (left == null && right == null) text.lineNumber(this.startOffset) == text.lineNumber(this.endOffset) else text.lineNumber(
    left!!.startOffset
  ) == text.lineNumber(right!!.endOffset)
}

/**
 * all() is true for an empty sequence, so the count check makes a block with no filtered children
 * give false.
 */
fun SyntaxNode.isAutoProperty(): Boolean {
  if (type !is CsBlockListNode) return false
  val elements = children().filter(CsTreeUtilsIsAutoPropertyClosure)
  val allAccessors = elements.all { it.isAutoPropertyAccessor() }
  return allAccessors && elements.count() > 0
}

/**
 * Same left walk as startsFromNewLine, but it stops on a leaf typed NEW_LINE.
 */
fun SyntaxNode.lineStartsFromThisNode(): Boolean {
  var current = this
  while (true) {
    val prev = current.leafLeft() ?: return true
    if (prev.type == CSharpTokenType.NEW_LINE) return true
    if (prev.type != TokenType.WHITE_SPACE) return false
    current = prev
  }
}

/**
 * Climbs from this node through its parents until a node begins its line, so the result spans
 * whole lines from its start; running out of parents throws.
 */
fun SyntaxNode.expandToAtLeastWholeLine(): SyntaxNode {
  var expanded = this
  while (!expanded.lineStartsFromThisNode()) {
    expanded = expanded.parent() ?: run { throw Exception("Ohno!") }
  }
  return expanded
}

/**
 * Also true when only whitespace and then the end of the tree follow, because the helper returns
 * false when no right leaf exists.
 */
fun SyntaxNode.restOfLineIsEmpty(): Boolean {
  return this.type == CSharpTokenType.NEW_LINE || !this.nextNonWhiteSpaceIsOnTheSameLine()
}

/**
 * Recurses once per consecutive WHITE_SPACE leaf until it reaches a NEW_LINE (false), another leaf
 * (true) or the end (false).
 */
private fun SyntaxNode.nextNonWhiteSpaceIsOnTheSameLine(): Boolean {
  val next = leafRight() ?: return false
  return when (next.type) {
    TokenType.WHITE_SPACE -> next.nextNonWhiteSpaceIsOnTheSameLine()
    CSharpTokenType.NEW_LINE -> false
    else -> true
  }
}

/**
 * Nodes that touch, where first ends exactly where second starts, count as one line without
 * scanning. Otherwise the walk goes forward from the token after first and gives false on any
 * NEW_LINE before second. It throws if the walk runs out before reaching second, so second must
 * come after first.
 */
fun areOnSameLine(first: SyntaxNode, second: SyntaxNode): Boolean {
  if (first.endOffset == second.startOffset) return true
  var next = first.nextToken() ?: return (throw Exception("areOnSameLine error"))
  while (next != second) {
    if (next.type == CSharpTokenType.NEW_LINE) return false
    next = next.next() ?: return (throw Exception("areOnSameLine error"))
  }
  return true
}

/**
 * The receiver is never tested; earlier siblings are skipped until one satisfies predicate, and
 * null is returned when siblings run out.
 */
fun SyntaxNode.prevSibling(predicate: (SyntaxNode) -> Boolean): SyntaxNode? {
  var prevSibling = this
  do {
    prevSibling = prevSibling.prevSibling() ?: return null
  } while (!predicate(prevSibling))
  return prevSibling
}

private fun SyntaxNode.nextSibling(predicate: (SyntaxNode) -> Boolean): SyntaxNode? {
  var nextSibling = this
  do {
    nextSibling = nextSibling.nextSibling() ?: return null
  } while (!predicate(nextSibling))
  return nextSibling
}

/**
 * Siblings whose type is not an IElementType, such as composite nodes, are returned as
 * non-whitespace.
 */
fun SyntaxNode.prevNonWhiteSpaceSibling(): SyntaxNode? {
  var prev = this
  while (true) {
    prev = prev.prevSibling() ?: return null
    val actualType = prev.type
    if (actualType !is IElementType || actualType !in CSharpTokenType.WHITESPACES) return prev
  }
}

/**
 * Uses isToken from this file, so zero-length leaves are skipped as well as nodes that have
 * children.
 */
private fun SyntaxNode.nextToken(): SyntaxNode? {
  var next = this
  while (true) {
    next = next.leafRight() ?: return null
    if (next.isToken()) return next
  }
}

fun SyntaxNode.prevToken(): SyntaxNode? {
  var prev = leafLeft()
  while (prev != null && !prev.isToken()) prev = prev.leafLeft()
  return prev
}

/**
 * Token-level scan used by opType; tokens whose type is in WHITESPACES are skipped.
 */
fun SyntaxNode.prevNonWhiteSpaceCsToken(): SyntaxNode? {
  var prev = this
  while (true) {
    prev = prev.prevToken() ?: return null
    val actualType = prev.type
    if (actualType !is IElementType || actualType !in CSharpTokenType.WHITESPACES) return prev
  }
}

private fun SyntaxNode.nextNonWhiteSpaceCsToken(): SyntaxNode? {
  var prev = this
  while (true) {
    prev = prev.prevToken() ?: return null
    val actualType = prev.type
    if (actualType !is IElementType || actualType !in CSharpTokenType.WHITESPACES) return prev
  }
}

/**
 * Types that are not IElementType give false.
 */
fun SyntaxNode.isCsWs(): Boolean {
  return (type as? IElementType)?.let { it in CSharpTokenType.WHITESPACES } ?: false
}

fun SyntaxNode.isCsComment(): Boolean {
  return (type as? IElementType)?.let { it in CSharpTokenType.COMMENTS } ?: false
}

fun SyntaxNode.nextNonWhiteSpaceSibling(): SyntaxNode? {
  var next = this
  while (true) {
    next = next.nextSibling() ?: return null
    val actualType = next.type
    if (actualType !is IElementType || actualType !in CSharpTokenType.WHITESPACES) return next
  }
}

/**
 * Sibling scan that returns the first sibling whose type is not in except.
 */
private fun SyntaxNode.nextSiblingExcept(except: TokenSet): SyntaxNode? {
  var next = this
  while (true) {
    next = next.nextSibling() ?: return null
    val actualType = next.type
    if (actualType !is IElementType || actualType !in except) return next
  }
}

private fun SyntaxNode.leftLeafExcept(except: TokenSet): SyntaxNode? {
  var next = this
  while (true) {
    next = next.leafLeft() ?: return null
    val actualType = next.type
    if (actualType !is IElementType || actualType !in except) return next
  }
}

private fun SyntaxNode.leftLeafExcept(type: Any): SyntaxNode? {
  var next = this
  while (true) {
    next = next.leafLeft() ?: return null
    if (next.type !is IElementType || next.type != type) return next
  }
}

/**
 * Skips left leaves whose type equals either argument and returns the first that matches neither.
 */
private fun SyntaxNode.leftLeafExcept(type1: Any, type2: Any): SyntaxNode? {
  var next = this
  while (true) {
    next = next.leafLeft() ?: return null
    if (next.type != type1 && next.type != type2) return next
  }
}

private fun SyntaxNode.rightLeafExcept(type1: Any, type2: Any): SyntaxNode? {
  var next = this
  while (true) {
    next = next.leafRight() ?: return null
    if (next.type != type1 && next.type != type2) return next
  }
}

fun SyntaxNode.leftNonWhiteSpaceLeaf(): SyntaxNode? {
  var next = this
  while (true) {
    next = next.leafLeft() ?: return null
    val actualType = next.type
    if (actualType !is IElementType || actualType !in CSharpTokenType.WHITESPACES) return next
  }
}

/**
 * Scans every leaf to the right through the whole tree, not just inside this node.
 */
fun SyntaxNode.firstRightLeafOrNull(nodeType: Any): SyntaxNode? {
  var token = leafRight()
  while (token != null) {
    if (token.type == nodeType) {
      return token
    }
    token = token.leafRight()
  }

  return null
}

/**
 * Skips earlier siblings that are tokens or preprocessor directives and returns the first other
 * node; isAfterUndoneStatementThatNeedToBeIndented uses it after a case arm.
 */
fun SyntaxNode.prevNonTokenNonPPSibling(): SyntaxNode? {
  var next = this
  while (true) {
    next = next.prevSibling() ?: return null
    if (!next.isToken() && next.type !is CsPreprocessorDirectiveNode) return next
  }
}

/**
 * A zero-length node is never a token, even when it has no children.
 */
fun SyntaxNode.isToken(): Boolean {
  return startOffset != endOffset && firstChild() == null
}

/**
 * Requires a CSharpTokenNodeType whose type is outside WHITESPACES, so composite nodes give false.
 */
private fun SyntaxNode.isNonWhiteSpaceCsharpToken(): Boolean {
  val actualType = this.type
  return this.type is CSharpTokenNodeType && (actualType !is IElementType || actualType !in CSharpTokenType.WHITESPACES)
}

private fun SyntaxNode.rightSibling(siblingType: Any): SyntaxNode? {
  var next = this
  while (true) {
    next = next.nextSibling() ?: return null
    if (next.type == siblingType) return next
  }
}


/**
 * Looks only at later siblings, not at their children.
 */
private fun SyntaxNode.hasRightSibling(siblingType: Any): Boolean {
  var next = this
  while (true) {
    next = next.nextSibling() ?: return false
    if (next.type == siblingType) return true
  }
}

private fun SyntaxNode.hasLeftSibling(siblingType: Any): Boolean {
  var next = this
  while (true) {
    next = next.prevSibling() ?: return false
    if (next.type == siblingType) return true
  }
}

/**
 * Same scan as nextNonWhiteSpaceSibling.
 */
fun SyntaxNode.nextSiblingNonWhiteSpace(): SyntaxNode? {
  var next = this
  while (true) {
    next = next.nextSibling() ?: return null
    val actualType = next.type
    if (actualType !is IElementType || actualType !in CSharpTokenType.WHITESPACES) return next
  }
}

/**
 * Leaf-level scan leftwards, with the whitespace set given by the caller.
 */
fun SyntaxNode.prevNonWhiteSpace(whiteSpaces: TokenSet): SyntaxNode? {
  var next = this
  while (true) {
    next = next.leafLeft() ?: return null
    val actualType = next.type
    if (actualType !is IElementType || actualType !in whiteSpaces) return next
  }
}

fun SyntaxNode.prevNonWhiteSpace(): SyntaxNode? {
  return this.prevNonWhiteSpace(CSharpTokenType.WHITESPACES)
}

fun SyntaxNode.nextLeafExcept(except: TokenSet): SyntaxNode? {
  var next = this
  while (true) {
    next = next.leafRight() ?: return null
    val actualType = next.type
    if (actualType !is IElementType || actualType !in except) return next
  }
}

fun SyntaxNode.prevLeafExcept(except: TokenSet): SyntaxNode? {
  var next = this
  while (true) {
    next = next.leafLeft() ?: return null
    val actualType = next.type
    if (actualType !is IElementType || actualType !in except) return next
  }
}

fun SyntaxNode.nextNonWhiteSpace(): SyntaxNode? {
  return this.nextLeafExcept(CSharpTokenType.WHITESPACES)
}

/**
 * Succeeds only when this node is the first non-blank item on its line. It skips WHITE_SPACE
 * leaves, requires a NEW_LINE, then returns the last non-whitespace leaf of the previous line. A
 * blank previous line gives null.
 */
fun SyntaxNode.prevNonWhiteSpaceInPreviousLine(): SyntaxNode? {
  var prev = leafLeft() ?: return null
  while (prev.type == TokenType.WHITE_SPACE) {
    prev = prev.leafLeft() ?: return null
  }
  if (prev.type == CSharpTokenType.NEW_LINE) {
    val prevNonWs = prev.prevNonWhiteSpaceInTheSameLine()
    if (prevNonWs != null) return prevNonWs
  }
  return null
}

private fun SyntaxNode.prevNonWhiteSpaceInTheSameLine(): SyntaxNode? {
  var prev = this
  while (true) {
    prev = prev.leafLeft() ?: return null
    if (prev.type == CSharpTokenType.NEW_LINE) return null
    if (prev.type != TokenType.WHITE_SPACE) return prev
  }
}


/**
 * Only WHITE_SPACE leaves are skipped, so a NEW_LINE ends the scan unless type is NEW_LINE itself.
 */
private fun SyntaxNode.prevNonWhiteSpaceInTheSameLineIsOfType(type: IElementType): Boolean {
  var prev = this
  while (true) {
    prev = prev.leafLeft() ?: return false
    if (prev.type == type) return true
    if (prev.type != TokenType.WHITE_SPACE) return false
  }
}

/**
 * Skips both WHITE_SPACE and NEW_LINE, so the match can lie on an earlier line.
 */
fun SyntaxNode.prevNonWhiteSpaceIsOfType(type: IElementType): Boolean {
  var prev = this
  while (true) {
    prev = prev.leafLeft() ?: return false
    if (prev.type == type) return true
    if (prev.type != TokenType.WHITE_SPACE && prev.type != CSharpTokenType.NEW_LINE) return false
  }
}

/**
 * Scans siblings, not leaves. A sibling of another type, or one whose type is not an IElementType,
 * ends the scan with false.
 */
fun SyntaxNode.nextNonWhiteSpaceIsOfType(type: IElementType): Boolean {
  var prev = this
  while (true) {
    prev = prev.nextSibling() ?: return false
    val actualType = prev.type
    if (actualType == type) return true
    if (actualType !is IElementType || actualType !in CSharpTokenType.WHITESPACES) return false
  }
}


/**
 * Applies only when nothing but whitespace follows on the line and this node is not a
 * non-whitespace C# token. A line-statement parent gives false. An unclosed list gives true.
 * Otherwise the previous non-whitespace leaf decides. After "x = 1;" that leaf is a SEMICOLON
 * outside CASE_STATEMENTS_LIST, so the result is false. After "y +" it is an operator leaf with a
 * parent and grandparent, so the result is true.
 */
fun SyntaxNode.isAfterUndoneStatementThatNeedToBeIndented(): Boolean {
  // Offset 0 has nothing before it to continue.
  if (startOffset == 0L) return false
  if (restOfLineIsEmpty() && !isNonWhiteSpaceCsharpToken()) {
    val parentNode = parent() ?: return false
    if (parentNode.type is CsLineStatementNode) return false
    // an unclosed list on the previous line needs an indent
    if (parentNode.type == CsNode.PARENT_LIST) {
      if (parentNode.lastChild()?.type != CSharpTokenType.RPARENTH) return true
    }
    if (parentNode.type == CsNode.GENERIC_TYPE_ARG_LIST_ROLE) {
      if (parentNode.lastChild()?.type != CSharpTokenType.RPARENTH) return true
    }
    if (parentNode.type == CsNode.BRACKET_LIST) {
      if (parentNode.lastChild()?.type != CSharpTokenType.RBRACKET) return true
    }
    val prevNode = prevNonWhiteSpace() ?: return false
    val types = setOf(
      CSharpTokenType.LPARENTH,
      CSharpTokenType.LBRACE,
      CSharpTokenType.LBRACKET,
      CSharpTokenType.RBRACE,
      CSharpTokenType.COMMA
    )
    // After an opening bracket, a closing brace or a comma, the result is false.
    if (prevNode.type in types) return false

    // A case arm whose previous composite sibling is not a BLOCK_LIST gives true.
    if (prevNode.type == CsNode.CASE_ARM) {
      val node2 = prevNonTokenNonPPSibling()
      if (node2?.type != CsNode.BLOCK_LIST) return true
    }
    // A declaration or statement that ends in neither '}' nor ';' gives true.
    if (prevNode.type is CsDeclarationNode || prevNode.type is CsStatementNode) {
      val lastChild = prevNode.lastChild()
      if (lastChild != null && lastChild.type != CSharpTokenType.RBRACE && lastChild.type != CSharpTokenType.SEMICOLON) return true
    }
    // The result is false when the previous leaf lacks a parent or a grandparent.
    val prevParent = prevNode.parent() ?: return false
    val prevGrandParent = prevParent.parent() ?: return false
    // A semicolon gives false, except when its grandparent is CASE_STATEMENTS_LIST; there, and in
    // every other remaining case, the result is true.
    if (prevNode.type == CSharpTokenType.SEMICOLON && prevGrandParent.type != CsNode.CASE_STATEMENTS_LIST) return false
    return true
  }
  return false
}

/**
 * Lifts the deeper node by the depth difference, then climbs both in step until they meet. With
 * depths 5 and 3 the first node is lifted 2 levels. repeat with a negative count does nothing, so
 * only the deeper side moves. Both nodes must share a root, or parent()!! throws.
 */
fun SyntaxNode.lowestCommonAncestor(other: SyntaxNode): SyntaxNode {
  val depthA = lowestCommonAncestorDepth(this)
  val depthB = lowestCommonAncestorDepth(other)
  var newA = lowestCommonAncestorElevateIfNeeded(this, depthA - depthB)
  var newB = lowestCommonAncestorElevateIfNeeded(other, depthB - depthA)
  while (newA != newB) {
    newA = newA.parent()!!
    newB = newB.parent()!!
  }
  return newA
}

/**
 * Counts parents recursively; a root has depth 0.
 */
private fun lowestCommonAncestorDepth(node: SyntaxNode): Int {
  return node.parent()?.let { lowestCommonAncestorDepth(it) + 1 } ?: 0
}

private fun lowestCommonAncestorElevateIfNeeded(node: SyntaxNode, by: Int): SyntaxNode {
  var newNode = node
  repeat(times = by) { newNode = newNode.parent()!! }
  return newNode
}

/**
 * Starts at the parent, so this node is never returned.
 */
fun SyntaxNode.findAncestorTypeDeclaration(): SyntaxNode? {
  var ancestor = this.parent()
  while (ancestor != null) {
    if (ancestor.type is CsTypeDeclarationNode) {
      return ancestor
    }
    ancestor = ancestor.parent()
  }
  return null
}


fun SyntaxNode.findAncestorDeclaration(): SyntaxNode? {
  var ancestor = this.parent()
  while (ancestor != null) {
    if (ancestor.type is CsDeclarationNode) {
      return ancestor
    }
    ancestor = ancestor.parent()
  }
  return null
}


/**
 * Looks only at direct children for a DECLARATION_ID_ROLE child holding an IDENTIFIER whose text
 * equals id exactly.
 */
fun SyntaxNode.findDeclarationIdentifier(id: String): SyntaxNode? {
  return children().firstOrNull { child ->
    child.type == CsNode.DECLARATION_ID_ROLE &&
    child.children().any { token -> token.type == CSharpTokenType.IDENTIFIER && token.text.toString() == id }
  }
}


/**
 * Same search without the text test; the first id role holding any IDENTIFIER wins.
 */
fun SyntaxNode.findDeclarationIdentifier(): SyntaxNode? {
  return children().firstOrNull { child ->
    child.type == CsNode.DECLARATION_ID_ROLE &&
    child.children()
      .any { token -> token.type == CSharpTokenType.IDENTIFIER }
  }
}

/**
 * Filters the children of the first PARENT_LIST child; null when no such child exists.
 */
fun SyntaxNode.findVariableDefinitionsInKops(): Sequence<SyntaxNode>? {
  return children().firstOrNull { it.type == CsNode.PARENT_LIST }?.children()?.filter(CsTreeUtilsFindVariableDefinitionsInKopsClosure2)
}

/**
 * The type usage is expected as the previous non-whitespace sibling of the id, as in "int x".
 */
fun SyntaxNode.getDeclarationTypeOfVariableOrNull(): SyntaxNode? {
  if (this.type == CsNode.DECLARATION_ID_ROLE) {
    val prev = this.prevNonWhiteSpaceSibling()
    if (prev?.type == CsNode.TYPE_USAGE_ROLE) {
      return prev
    }
  }
  return null
}

inline fun SyntaxNode.hasAncestor(f: (SyntaxNode) -> Boolean): Boolean {
  return this.findAncestor(f) != null
}

inline fun SyntaxNode.findAncestor(f: (SyntaxNode) -> Boolean): SyntaxNode? {
  var ancestor = this.parent()
  while (ancestor != null) {
    if (f(ancestor)) {
      return ancestor
    }
    ancestor = ancestor.parent()
  }
  return null
}

/**
 * Stops at the nearest ancestor of any of the five listed kinds and leaves ancestor set to it;
 * null when the root is passed.
 */
fun SyntaxNode.getParentStatement(): SyntaxNode? {
  var ancestor = this.parent()
  while (ancestor != null) {
    when (ancestor.type) {
      CsNode.LINE_STATEMENT,
      CsNode.ELEMENT_DECLARATOR,
      CsNode.VARIABLE_DEFINITION_STATEMENT,
      CsNode.PARAMETER_DECLARATION,
      CsNode.CONST_DEFINITION_STATEMENT,
      -> break

      else -> { }
    }
    ancestor = ancestor.parent()
  }
  return ancestor
}

/**
 * Filters the children of the first PARENT_LIST child into a list; null when no such child exists.
 */
fun SyntaxNode.getArgumentDeclarations(): List<SyntaxNode>? {
  val parentList = this.findFirstChild(CsNode.PARENT_LIST)
  return parentList?.children()?.filter(CsTreeUtilsGetArgumentDeclarationsClosure)?.toList()
}

/**
 * Compares the text of each node's first matching child; false if either has none.
 */
fun areSameType(typeA: SyntaxNode, typeB: SyntaxNode): Boolean {
  val a = typeA.findFirstChild(CsTreeUtilsAreSameTypeChildAClosure)
  val b = typeB.findFirstChild(CsTreeUtilsAreSameTypeChildBClosure)
  if (a != null && b != null) {
    return a.text.toString() == b.text.toString()
  }
  return false
}

/**
 * Skipping a whitespace node also skips its subtree. ERROR_ELEMENT shows its text beside its type.
 * Verbose mode appends statement text with "\n" removed. The else ensures identifier text is
 * printed at most once.
 */
private fun printNode(
  ignoreSpaces: Boolean,
  verbose: Boolean,
  showId: Boolean,
  showTokenText: Boolean,
  builder: StringBuilder,
  level: Int,
  node: SyntaxNode,
) {
  if (ignoreSpaces && node.type == TokenType.WHITE_SPACE) return
  for (i in 0 until level) builder.append("    ")
  if (node.type == TokenType.ERROR_ELEMENT) builder.append("${node.type}(${node.text})") else builder.append(node.type)
  if (verbose && node.isCsStatement()) {
    val text = node.text
    builder.append(Regex("\n").replace(text, ""))
  }
  if (showId && (node.type == CSharpTokenType.IDENTIFIER || node.type == SlnToken.id)) builder.append(" '${node.text}'")
  else if (node.isToken() && showTokenText) builder.append(" '${node.text}'")
  builder.append('\n')
  node.children().forEach {
    printNode(ignoreSpaces, verbose, showId, showTokenText, builder, level + 1, it)
  }
}

/**
 * These contextual keywords are lexed as IDENTIFIER tokens, so they are matched by text.
 */
private fun SyntaxNode.isPropertyKeyword(): Boolean {
  return this.type == CSharpTokenType.IDENTIFIER && (
    this.text.contentEquals("get")
    || this.text.contentEquals("set")
    || this.text.contentEquals("init")
  )
}
