package fleet.mercury.frontend.compose

import fleet.kernel.change
import fleet.kernel.shared
import fleet.mercury.common.compose.ComposePreviewRenderingEntity
import fleet.mercury.common.compose.ImageDimensions

/**
 * Writes the dimensions inside a shared change, so the new image dimensions are visible to every
 * participant reading this entity.
 */
internal suspend fun setImageDimensions(entity: ComposePreviewRenderingEntity, dimensions: ImageDimensions) {
  change {
    shared {
      entity[ComposePreviewRenderingEntity.imageDimensionsAttr] = dimensions
    }
  }
}

/** [setImageDimensions] of this rendering entity: the size that the preview is rendered at. */
internal suspend fun ComposePreviewRenderingEntity.updateRenderingDimensions(dimensions: ImageDimensions) =
  setImageDimensions(this, dimensions)
