/*
 * Serves remote format requests: it resolves the document, picks a registered formatter that
 * accepts it, computes an edit and applies it in a database change, unless the document's
 * timestamp moved meanwhile.
 */
package fleet.workspace.code.formatter

import fleet.api.FileDescriptor
import fleet.common.document.DocumentEntity
import fleet.common.document.applyDiff
import fleet.common.document.documentIdOrFail
import fleet.common.document.mutate
import fleet.common.document.timestamp
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.protocol.code.formatter.ImplicitOnTheFlyFormatterApi
import fleet.util.openmap.BoundedOpenMap
import fleet.common.topology.register
import fleet.kernel.plugins.ContributionScope
import fleet.rpc.remoteApiDescriptor
import fleet.workspace.topology.workspaceServices

public class ImplicitOnTheFlyFormatterServiceImpl : ImplicitOnTheFlyFormatterApi {
  override suspend fun formatDocument(fileDescriptor: FileDescriptor) {
    val doc = byUidOrNull(fileDescriptor.documentIdOrFail()) as DocumentEntity? ?: return
    // Captured before the suspending formatter calls so that the later comparison can detect edits
    // made while formatting ran.
    val parsedAtTimestamp = doc.timestamp
    // Only the first applicable formatter returned by all() is used; if none applies, the request
    // ends without any change.
    val formatter = OnTheFlyFormatterEntity.all()
      .firstOrNull { entity ->
        entity.formatter.isApplicable(documentEntity = doc)
      }?.formatter ?: return
    // A null result means the formatter has no edit, so nothing is applied.
    val documentVisibilityOperation = formatter.formatDocument(documentEntity = doc) ?: return
    // the document changed while formatting, so the computed edit is stale
    if (parsedAtTimestamp != doc.timestamp) return
    change {
      doc.mutate(this, BoundedOpenMap.empty<Any, Any>()) {
        applyDiff(documentVisibilityOperation)
      }
    }
  }
}

/**
 * Exposes the service remotely by registering it under its API descriptor among workspace
 * services.
 */
fun ContributionScope.registerOnTheFlyFormatterService() {
  workspaceServices("On The Fly Formatting") {
    register(
      remoteApiDescriptor<ImplicitOnTheFlyFormatterApi>(),
      ImplicitOnTheFlyFormatterServiceImpl()
    )
  }
}
