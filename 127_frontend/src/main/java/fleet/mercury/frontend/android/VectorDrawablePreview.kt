/*
 * Renders vector drawable XML into a preview stored on its split view entity.
 * createVectorDrawablePreview sends the editor text to each Android resources service, the worker
 * starts a job per split view entity, and updatePreview calls the service and writes previewAttr
 * inside change.
 */
package fleet.mercury.frontend.android

import andel.text.charSequence
import fleet.common.fs.launchOnEachService
import fleet.common.topology.Service
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.mercury.protocol.MercuryAndroidResourcesApi

internal suspend fun createVectorDrawablePreview(splitView: VectorDrawableSplitViewEntity) {
  splitView.run {
    launchOnEachService(MercuryAndroidResourcesApi) { _, service ->
      val previewPayload = editorLayout?.document?.text?.view()?.charSequence()?.toString()
      if (previewPayload != null) splitView.updatePreview(service, previewPayload)
    }
  }
}

internal fun ContributionScope.vectorDrawablePreviewContentLoadingWorker() {
  worker("vd preview updater") {
    launchOnEachEntity(VectorDrawableSplitViewEntity, VectorDrawablePreviewVectorDrawablePreviewContentLoadingWorkerClosure1x1())
  }
}

internal suspend fun VectorDrawableSplitViewEntity.updatePreview(
  service: Service<MercuryAndroidResourcesApi>,
  text: String,
) {
  service.api.previewVectorDrawable(text).let { preview ->
    change {
      set(this@updatePreview, VectorDrawableSplitViewEntity.previewAttr, preview)
    }
  }
}
