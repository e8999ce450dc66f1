/*
 * Declares the geometry operations a chunk's rendered content must supply; each is an extension on
 * TextChunk, so implementations can read the chunk's position and start offset.
 */
package elnovia.ui.components.editor

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset

sealed interface TextChunkContent {
  fun TextChunk.pointToOffsetImpl(
    point: DpOffset,
    density: Density,
    snapToLeft: Boolean = false,
  ): PositionWithinViewport

  fun TextChunk.offsetToPointImpl(
    offset: Long,
    density: Density,
  ): DpOffset

  fun TextChunk.offsetToDirectionImpl(
    offset: Long,
  ): CaretDirection

  fun TextChunk.widthImpl(): Float
}
