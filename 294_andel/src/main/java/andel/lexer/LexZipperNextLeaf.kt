package andel.lexer

/** Whether a chunk follows the one this zipper is at. */
val <T> LexZipper<T>.hasNext: Boolean get() = index + 1 < rope.chunks.size

/** The zipper at the chunk after this one; there must be one (see [hasNext]). */
fun <T> LexZipper<T>.nextLeaf(): LexZipper<T> = this.nextLeaf()
