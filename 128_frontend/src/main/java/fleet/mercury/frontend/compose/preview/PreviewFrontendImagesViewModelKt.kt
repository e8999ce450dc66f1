/*
 * Turns a render session into a flow of preview images. Inside a channelFlow, it waits for the
 * session's shared project root and for the preview service tied to that root, then forwards each
 * update reported for that root and the session uid. The file also supplies the logger the view
 * model uses.
 */
@file:JvmName("PreviewFrontendImagesViewModelKt")

package fleet.mercury.frontend.compose.preview

import fleet.common.services.singleService
import fleet.kernel.waitForNotNull
import fleet.mercury.common.compose.preview.ComposePreviewRenderSession
import fleet.mercury.protocol.MercuryAndroidPreviewApi
import fleet.mercury.protocol.compose.preview.PreviewImage
import fleet.rpc.client.durable
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

internal fun observePreviewImages(session: ComposePreviewRenderSession): Flow<PreviewImage> {
  return channelFlow {
    durable {
      val sharedProjectRoot = waitForNotNull { session.sharedProjectRootEntity }
      val service = waitForNotNull {
        singleService(MercuryAndroidPreviewApi, sharedProjectRoot)
      }
      logger.debug { "observe preview images for session ${session.uid}" }
      service.api.observePreviewImageUpdates(
        sharedProjectRoot.id,
        session.uid
      ).collect { update ->
        logger.debug { "preview image update collected for ${update.name}" }
        // send suspends while the channel buffer is full, so a slow collector slows the forwarding
        // of updates.
        send(update)
      }
    }
  }
}

internal val logger: KLogger by lazy { KLoggers.logger(PreviewFrontendImagesViewModel::class) }
