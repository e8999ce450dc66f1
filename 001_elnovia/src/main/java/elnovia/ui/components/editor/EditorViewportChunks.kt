package elnovia.ui.components.editor

/**
 * The chunk holding [offset]: the first one whose range [start, end] contains it, or null when the
 * offset lies outside every laid-out chunk.
 */
internal fun chunkAtOffset(textChunks: Map<Any, TextChunk>, offset: Long): TextChunk? =
  textChunks.values.firstOrNull { offset >= it.start && offset <= it.end }
