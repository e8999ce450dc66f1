/*
 * Contributes a workspace service group labelled "Document Api" that registers a DocumentApiImpl
 * as the implementation of DocumentApi.
 */
package fleet.workspace

import fleet.api.workspace.document.DocumentApi
import fleet.common.document.DocumentApiImpl
import fleet.common.topology.register
import fleet.kernel.plugins.ContributionScope
import fleet.workspace.topology.workspaceServices

fun ContributionScope.documents() = workspaceServices("Document Api") {
  register(DocumentApi, DocumentApiImpl(2))
}
