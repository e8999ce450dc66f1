// Stands in for the marker-recording parser builder of the maker's parsing library.
package fleet.com.jetbrains.lang.parsing.builder

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.WhitespacesAndCommentsBinder
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

/**
 * Runs a parser over the lexemes [startIndex] until [endIndex] of [tokens], passing over
 * [whitespaces] and [comments], and records its markers; [root] is the tree they make.
 */
class MarkerPsiBuilder(
  val text: CharSequence,
  val tokens: ITokenSequence,
  val whitespaces: TokenSet,
  val comments: TokenSet,
  val startIndex: Int = 0,
  val endIndex: Int = tokens.lexemeCount,
) : PsiBuilder {
  private var index = startIndex
  private val remapped = HashMap<Int, IElementType>()
  private val userData = HashMap<Any, Any?>()
  private val markers = ArrayList<MarkerImpl>()
  private var doneCounter = 0

  init { skipBlank() }

  private fun typeAt(i: Int): IElementType = remapped[i] ?: tokens.lexType(i)

  private fun isBlank(i: Int): Boolean = typeAt(i).let { it in whitespaces || it in comments || it == TokenType.WHITE_SPACE }

  private fun skipBlank() {
    while (index < endIndex && isBlank(index)) index++
  }

  private fun lexStart(i: Int): Int = if (i < tokens.lexemeCount) tokens.lexStart(i) else tokens.textLength

  override fun getTokenType(): IElementType? = if (index < endIndex) typeAt(index) else null
  override fun getTokenText(): String? = if (index < endIndex) text.subSequence(lexStart(index), lexStart(index + 1)).toString() else null
  override fun getCurrentOffset(): Int = lexStart(index)
  override fun getOriginalText(): CharSequence = text
  override fun getLatestDoneMarker(): PsiBuilder.Marker? = markers.filter { it.doneOrder >= 0 }.maxByOrNull { it.doneOrder }

  override fun advanceLexer() {
    if (index < endIndex) index++
    skipBlank()
  }

  override fun eof(): Boolean = index >= endIndex

  override fun mark(): PsiBuilder.Marker = MarkerImpl(index).also { markers.add(it) }

  override fun error(message: String) {
    mark().error(message)
  }

  override fun lookAhead(steps: Int): IElementType? {
    var i = index
    var left = steps
    while (i < endIndex) {
      if (!isBlank(i)) {
        if (left == 0) return typeAt(i)
        left--
      }
      i++
    }
    return null
  }

  override fun rawLookup(steps: Int): IElementType? = (index + steps).takeIf { it in startIndex until endIndex }?.let(::typeAt)

  override fun rawTokenTypeStart(steps: Int): Int = lexStart(index + steps)

  override fun rawTokenIndex(): Int = index

  override fun remapCurrentToken(type: IElementType) {
    if (index < endIndex) remapped[index] = type
  }

  override fun <T> putUserData(key: Any, value: T?) { userData[key] = value }

  @Suppress("UNCHECKED_CAST")
  override fun <T> getUserData(key: Any): T? = userData[key] as T?

  /** The lexeme after the last significant one before [i]: where a node ending at [i] ends. */
  private fun trimRight(i: Int, from: Int): Int {
    var end = i
    while (end > from && isBlank(end - 1)) end--
    return end
  }

  private inner class MarkerImpl(var start: Int) : PsiBuilder.Marker {
    var end = -1
    var type: IElementType? = null
    var errorMessage: String? = null
    var doneOrder = -1
    var rightBinder: WhitespacesAndCommentsBinder? = null

    private fun finish(type: IElementType, at: Int) {
      check(doneOrder < 0) { "marker already done" }
      this.type = type
      end = maxOf(start, trimRight(at, start))
      rightBinder?.let { binder ->
        var blankEnd = end
        while (blankEnd < at && isBlank(blankEnd)) blankEnd++
        val blanks = (end until blankEnd).map { typeAt(it) }
        end += binder.getEdgePosition(blanks, blankEnd >= endIndex) { k -> text.subSequence(lexStart(end + k), lexStart(end + k + 1)) }
      }
      doneOrder = doneCounter++
    }

    override fun precede(): PsiBuilder.Marker = MarkerImpl(start).also { markers.add(markers.indexOf(this), it) }

    override fun drop() { markers.remove(this) }

    override fun rollbackTo() {
      index = start
      skipBlank()
      val at = markers.indexOf(this)
      if (at >= 0) while (markers.size > at) markers.removeAt(markers.size - 1)
      remapped.keys.removeAll { it >= start }
    }

    override fun done(type: IElementType) = finish(type, index)

    override fun collapse(type: IElementType) = finish(type, index)

    override fun doneBefore(type: IElementType, before: PsiBuilder.Marker) = finish(type, (before as MarkerImpl).start)

    override fun error(message: String) {
      errorMessage = message
      // an error over nothing (a missing token) stands right after the last token before it, ahead of the blanks that
      // follow (on the line where the token is missing), where the callers look for it: at the end of the statement
      // that lacks the token, before the blank after it (JavaIndenter, JsIndenterRuleSet)
      if (start == index) start = trimRight(start, startIndex)
      finish(TokenType.ERROR_ELEMENT, index)
    }

    override fun errorBefore(message: String, before: PsiBuilder.Marker) {
      errorMessage = message
      finish(TokenType.ERROR_ELEMENT, (before as MarkerImpl).start)
    }

    override fun setCustomEdgeTokenBinders(left: WhitespacesAndCommentsBinder?, right: WhitespacesAndCommentsBinder?) {
      if (right != null) {
        rightBinder = right
        if (doneOrder >= 0) {
          var blankEnd = end
          while (blankEnd < endIndex && isBlank(blankEnd)) blankEnd++
          val blanks = (end until blankEnd).map { typeAt(it) }
          val from = end
          end += right.getEdgePosition(blanks, blankEnd >= endIndex) { k -> text.subSequence(lexStart(from + k), lexStart(from + k + 1)) }
        }
      }
    }
  }

  /**
   * The tree of the done markers. Markers nest by their lexeme ranges; of two over one range the
   * one done later is outside. A marker over the whole input becomes the root, else [rootType] does.
   */
  fun buildTree(rootType: IElementType = TokenType.DUMMY_HOLDER): ASTMarkers {
    val done = markers.filter { it.doneOrder >= 0 }
      .sortedWith(compareBy<MarkerImpl>({ it.start }, { -it.end }, { -it.doneOrder }))
    class Open(val marker: MarkerImpl?, val start: Int, val end: Int, val type: IElementType, val children: ArrayList<MarkerNode> = ArrayList())
    val rootMarker = done.firstOrNull()?.takeIf { it.start <= trimLeft(startIndex) && it.end >= trimRight(endIndex, startIndex) }
    val stack = ArrayList<Open>()
    stack.add(Open(rootMarker, startIndex, endIndex, rootMarker?.type ?: rootType))
    fun close() {
      val top = stack.removeAt(stack.size - 1)
      stack.last().children.add(MarkerNode(top.type, top.start, top.end, top.marker?.errorMessage, top.children))
    }
    for (marker in done) {
      if (marker === rootMarker) continue
      while (stack.size > 1 && marker.start >= stack.last().end) close()
      val parentEnd = stack.last().end
      stack.add(Open(marker, marker.start, minOf(marker.end, parentEnd), marker.type!!))
    }
    while (stack.size > 1) close()
    val top = stack[0]
    return ASTMarkers(MarkerNode(top.type, top.start, top.end, top.marker?.errorMessage, top.children), HashMap(remapped))
  }

  private fun trimLeft(i: Int): Int {
    var s = i
    while (s < endIndex && isBlank(s)) s++
    return s
  }

  /** The tree built so far. */
  val root: ASTMarkers get() = buildTree()

  /** The lexeme type at [i], after remapping. */
  fun lexemeType(i: Int): IElementType = typeAt(i)
}
