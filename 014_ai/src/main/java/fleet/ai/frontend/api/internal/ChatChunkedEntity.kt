/*
 * Lets an entity that holds a nullable chunk list append chunks or replace one, treating null as
 * empty and writing back a new list.
 */
package fleet.ai.frontend.api.internal

interface ChatChunkedEntity {
  var chunkedContent: List<ChatMessageChunk>?

  fun addChunk(chunk: ChatMessageChunk) {
    val chunkedContent = (chunkedContent ?: emptyList()) + chunk
    this.chunkedContent = chunkedContent
  }

  fun replaceLastChunk(old: ChatMessageChunk, `new`: ChatMessageChunk) {
    val chunkedContent = (chunkedContent ?: emptyList()).toMutableList()
    // Searching from the end replaces the most recent equal chunk; if no chunk matches, nothing is
    // written.
    val oldIndex = chunkedContent.lastIndexOf(old)
    if (oldIndex < 0) return

    chunkedContent[oldIndex] = `new`
    this.chunkedContent = chunkedContent
  }
}
