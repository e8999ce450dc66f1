/*
 * Streams render progress for a Compose preview target. It finds an active shared project root set
 * up with the Android configurator, gets that root's Android preview service, and forwards each
 * progress state the service reports into the returned flow.
 */
package fleet.mercury.workspace.compose

import com.jetbrains.rhizomedb.entities
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.isActive
import fleet.common.services.singleService
import fleet.kernel.rete.collect
import fleet.kernel.rete.queryNotNull
import fleet.mercury.common.ANDROID_CONFIGURATOR_ID
import fleet.mercury.common.compose.ComposePreviewTargetInfo
import fleet.mercury.common.compose.ImageDimensions
import fleet.mercury.protocol.MercuryAndroidPreviewApi
import fleet.mercury.protocol.compose.PreviewProgressState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

/**
 * Renders the Android Compose preview.
 */
internal data object AndroidPreviewRenderer : ComposePreviewRenderer {
  override suspend fun renderPreviews(
    targetInfo: ComposePreviewTargetInfo,
    imageDimensions: Flow<ImageDimensions>,
    buildOutputWriter: ComposePreviewBuildOutputWriter,
    previewsCache: ScopedInstanceCache,
  ): Flow<PreviewProgressState> = channelFlow {
    // Rendering starts only after both queries give non-null values: the root first, then its
    // preview service. The target's file path and fully qualified name are then passed on.
    queryNotNull { findSharedProjectRoot() }.collect { sharedProjectRootEntity ->
      queryNotNull { sharedProjectRootEntity.getPreviewService() }.collect { previewService ->
        previewService.renderPreview(sharedProjectRootEntity.id, targetInfo.filePath, targetInfo.fqName).collect {
          // channelFlow is used so that send can be called from inside these nested collect
          // blocks.
          send(it)
        }
      }
    }
  }

  /**
   * Returns the first active entity whose configurators attribute holds the Android configurator
   * id, or null if none of them is active.
   */
  private fun findSharedProjectRoot(): SharedProjectRootEntity? =
    entities(SharedProjectRootEntity.configuratorsAttr, ANDROID_CONFIGURATOR_ID).find { isActive(it) }

  /**
   * The ?. turns a missing service into null, which queryNotNull then filters out.
   */
  private fun SharedProjectRootEntity.getPreviewService(): MercuryAndroidPreviewApi? =
    (singleService(MercuryAndroidPreviewApi, this@getPreviewService))?.api
}
