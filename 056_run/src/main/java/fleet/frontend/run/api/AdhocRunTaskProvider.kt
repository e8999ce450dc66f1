package fleet.frontend.run.api

import com.jetbrains.rhizomedb.new
import fleet.api.workspace.document.MediaType
import fleet.common.document.DocumentEntity
import fleet.frontend.run.impl.AdhocRunTaskProviderEntity
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.RunTask

/**
 * Registers a provider of a run task for the current file of [mediaType]; it gets the document and
 * the caret offset (null for the whole file) and returns null when it has no task. Higher [priority] is asked first.
 */
@ContributionPoint
fun ContributionScope.adhocRunTaskProvider(mediaType: MediaType, priority: Int = 0, provider: suspend (DocumentEntity, Long?) -> RunTask?) {
  new(AdhocRunTaskProviderEntity) {
    it[AdhocRunTaskProviderEntity.MediaTypeAttr] = mediaType
    it[AdhocRunTaskProviderEntity.PriorityAttr] = priority
    it[AdhocRunTaskProviderEntity.ProviderAttr] = provider
  }
}
