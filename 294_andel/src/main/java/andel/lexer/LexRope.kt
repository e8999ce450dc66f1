package andel.lexer

import andel.rope.MetricsOps
import andel.rope.SplitOps
import andel.rope.Tree
import andel.rope.createNode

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

  /**
   * This chunk with the given parts changed. The lexeme [tags] stay as they are while the number of lexemes does;
   * otherwise, unless given, every lexeme is taken as one lexing can restart at.
   */
  fun copy(
    startState: Int = this.startState,
    charCount: Int = this.charCount,
    lexemeStarts: IntArray = this.lexemeStarts,
    lexemes: Array<Any?> = this.lexemes,
    endState: Int = this.endState,
    tags: IntArray = if (lexemeStarts.size == this.lexemeStarts.size) this.tags else IntArray(lexemeStarts.size),
  ): LexChunk = LexChunk(startState, charCount, lexemeStarts, lexemes, endState, tags)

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

  /** The chunks as a tree of one level: its root's children are the chunks, measured by [LexMetrics]. */
  val rope: Tree<LexMetrics, LexChunk> by lazy {
    val metrics = Array(chunks.size) { LexMetricsOps.calculateMetrics(chunks[it]) }
    Tree(createNode(LexMetricsOps, Array<Any?>(chunks.size) { chunks[it] }, metrics), LexMetricsOps.rf(metrics.toMutableList()),
         LexChunkSplitOps, LexMetricsOps)
  }

  /**
   * This rope with the chunk at [index] replaced by [replacement] (none removes it). A pending [dirty] range after
   * the chunk moves with the text; a part of it inside the chunk is cut to what stays of the chunk.
   */
  internal fun replaceChunkAt(index: Int, replacement: LexChunk?): LexRope<T> {
    val start = chunks.subList(0, index).sumOf { it.charCount.toLong() }
    val oldEnd = start + chunks[index].charCount
    val newEnd = start + (replacement?.charCount ?: 0)
    fun move(offset: Long): Long = when {
      offset >= oldEnd -> offset - oldEnd + newEnd
      offset > newEnd -> newEnd
      else -> offset
    }
    val newChunks = chunks.toMutableList()
    if (replacement == null) newChunks.removeAt(index) else newChunks[index] = replacement
    return LexRope(newChunks, dirty?.let { (from, to) -> move(from) to move(to) })
  }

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

  /** The chunk this zipper is at. */
  fun lexChunk(): LexChunk = lexChunk

  /** The char offset where the chunk this zipper is at starts. */
  fun startCharIndex(): Long = acc.charCount

  /** Whether a chunk follows the one this zipper is at. */
  fun hasNext(): Boolean = index + 1 < rope.chunks.size

  /** The zipper at the chunk after this one; there must be one (see [hasNext]). */
  fun nextLeaf(): LexZipper<T> = requireNotNull(nextChunk()) { "no chunk after chunk $index" }

  /** This zipper in the rope whose chunk here is [chunk] in place of [lexChunk]; [root] gives that rope. */
  fun replaceChunk(chunk: LexChunk): LexZipper<T> = LexZipper(rope.replaceChunkAt(index, chunk), index, acc)

  /**
   * Removes the chunk this zipper is at. The zipper stays at the same place, which now holds the chunk that
   * followed; after the last chunk it is past the end ([isAtEnd]), where only [root] is of use.
   */
  fun remove(): LexZipper<T> = LexZipper(rope.replaceChunkAt(index, null), index, acc)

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

/** Measures and sums the chunks of a [LexRope]. */
internal object LexMetricsOps : MetricsOps<LexMetrics, LexChunk> {
  override fun calculateMetrics(data: LexChunk): LexMetrics = LexMetrics(data.charCount.toLong(), data.lexemeCount, 1)
  override fun emptyMetrics(): LexMetrics = LexMetrics(0, 0, 0)
  override fun rf(m1: LexMetrics, m2: LexMetrics): LexMetrics =
    LexMetrics(m1.charCount + m2.charCount, m1.lexCount + m2.lexCount, m1.chunkCount + m2.chunkCount)
  override fun rf(metrics: MutableList<LexMetrics>): LexMetrics = metrics.fold(emptyMetrics(), ::rf)
}

/** The split size of a [LexRope.rope]: a tree built whole, of one level, that is not split by edits. */
internal object LexChunkSplitOps : SplitOps<LexChunk> {
  override fun splitThreshold(): Int = LexRope.CHUNK_SIZE
}
