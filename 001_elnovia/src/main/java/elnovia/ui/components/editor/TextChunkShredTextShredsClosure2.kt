/*
 * Maps a Shred to the pair of its start and end.
 */
package elnovia.ui.components.editor

internal object TextChunkShredTextShredsClosure2 : (Shred) -> Pair<Long, Long> {
  override fun invoke(it: Shred): Pair<Long, Long> =
    it.start to it.end
}
