package andel.lexer

/**
 * A run of lexemes: [charCount] chars, lexeme i starting at [lexemeStarts] (relative to the chunk) and holding
 * [lexemes]; [tags] says per lexeme whether lexing can restart there (0) or not.
 */
class LexChunk(
  val startState: Int,
  val charCount: Int,
  val lexemeStarts: IntArray,
  val lexemes: Array<Any?>,
  val endState: Int,
  val tags: IntArray = IntArray(lexemeStarts.size),
) {
  val lexemeCount: Int get() = lexemeStarts.size
  fun lexemeStart(i: Int): Int = lexemeStarts[i]
  fun lexemeEnd(i: Int): Int = if (i + 1 < lexemeCount) lexemeStarts[i + 1] else charCount
  fun lexeme(i: Int): Any? = lexemes[i]

  override fun toString(): String =
    (0 until lexemeCount).joinToString(", ", "LexChunk[$charCount: ", "]") { "${lexemeStart(i = it)}..${lexemeEnd(it)}=${lexemes[it]}" }
}

/** Sizes of a rope or of the part of it before a zipper. */
data class LexMetrics(val charCount: Long, val lexCount: Int, val chunkCount: Int)

/**
 * An immutable sequence of [LexChunk]s covering a text, holding lexemes of type [T].
 * [dirty] is the range of the text (after the last edit) whose lexemes an edit removed and that waits to be lexed again.
 */
class LexRope<T> internal constructor(val chunks: List<LexChunk>, internal val dirty: Pair<Long, Long>? = null) {
  val metrics: LexMetrics by lazy { LexMetrics(chunks.sumOf { it.charCount.toLong() }, chunks.sumOf { it.lexemeCount }, chunks.size) }

  fun zipper(): LexZipper<T> = LexZipper(this, 0, LexMetrics(0, 0, 0))

  fun chunkAt(index: Int): LexChunk = chunks[index]

  fun insertTail(chunk: LexChunk): LexRope<T> = LexRope(chunks + chunk, dirty)

  /** All lexemes as (absolute start, absolute end, lexeme). */
  @Suppress("UNCHECKED_CAST")
  fun lexemes(): List<Triple<Long, Long, T>> {
    val out = ArrayList<Triple<Long, Long, T>>()
    var base = 0L
    for (c in chunks) {
      for (i in 0 until c.lexemeCount) out.add(Triple(base + c.lexemeStart(i), base + c.lexemeEnd(i), c.lexemes[i] as T))
      base += c.charCount
    }
    return out
  }

  override fun toString(): String = chunks.joinToString(", ", "LexRope[", "]")

  object Ops {
    fun <T> trivial(charCount: Int, lexeme: T): LexRope<T> = LexRope.trivial(charCount, lexeme)
  }

  companion object {
    const val CHUNK_SIZE: Int = 32

    /** A rope of one chunk holding one lexeme over [charCount] chars. */
    fun <T> trivial(charCount: Int, lexeme: T): LexRope<T> =
      LexRope(listOf(LexChunk(0, charCount, intArrayOf(0), arrayOf(lexeme), 0)))

    /** A rope of [tokens] that are sorted, adjacent and cover 0..[charCount]. */
    fun <T> fromTokens(tokens: List<Token<T>>, charCount: Int): LexRope<T> {
      val chunks = ArrayList<LexChunk>()
      var i = 0
      while (i < tokens.size) {
        val part = tokens.subList(i, minOf(i + CHUNK_SIZE, tokens.size))
        val base = part.first().startOffset
        val end = if (i + part.size < tokens.size) tokens[i + part.size].startOffset else charCount
        chunks.add(LexChunk(part.first().tags, end - base, IntArray(part.size) { part[it].startOffset - base },
                            Array(part.size) { part[it].type }, part.last().tags, IntArray(part.size) { part[it].tags }))
        i += part.size
      }
      return LexRope(chunks)
    }
  }
}

/** A position at chunk [index] of [rope]; [acc] sizes the chunks before it. */
class LexZipper<T> internal constructor(val rope: LexRope<T>, val index: Int, val acc: LexMetrics) {
  val lexChunk: LexChunk get() = rope.chunks[index]
  val isAtEnd: Boolean get() = index >= rope.chunks.size

  fun root(): LexRope<T> = rope
  fun downToLeaf(): LexZipper<T>? = if (rope.chunks.isEmpty()) null else this

  fun nextChunk(): LexZipper<T>? {
    if (index + 1 >= rope.chunks.size) return null
    val c = lexChunk
    return LexZipper(rope, index + 1, LexMetrics(acc.charCount + c.charCount, acc.lexCount + c.lexemeCount, acc.chunkCount + 1))
  }

  private fun scan(stop: (LexZipper<T>) -> Boolean): LexZipper<T>? {
    var z: LexZipper<T>? = downToLeaf()
    while (z != null && !stop(z)) z = z.nextChunk()
    return z
  }

  /** The zipper at the chunk holding char [index]. */
  fun scanToCharIndex(index: Int): LexZipper<T>? = scan { it.acc.charCount + it.lexChunk.charCount > index }

  /** The zipper at the chunk holding lexeme [index]. */
  fun scanToLexemeIndex(index: Int): LexZipper<T>? = scan { it.acc.lexCount + it.lexChunk.lexemeCount > index }

  fun scanToChunkIndex(index: Int): LexZipper<T>? = scan { it.acc.chunkCount == index }

  /** The char offset where lexeme [lexemeIndex] (counted over the whole rope) starts; it must be in this chunk. */
  fun startCharAt(lexemeIndex: Int): Long = acc.charCount + lexChunk.lexemeStart(lexemeIndex - acc.lexCount)

  companion object {
    fun <T> scanToCharIndex(zipper: LexZipper<T>, index: Int): LexZipper<T>? = zipper.scanToCharIndex(index)
    fun <T> scanToChunkIndex(zipper: LexZipper<T>, index: Int): LexZipper<T>? = zipper.scanToChunkIndex(index)
  }
}

fun <T> LexZipper<T>.startCharAt(lexemeIndex: Int): Long = this.startCharAt(lexemeIndex)

val LexChunk.lexemeCount: Int get() = lexemeStarts.size
