/*
 * Builds a flow of DocumentStatus values, one for each document code profile whose media type is
 * among those requested, each carrying the document's uid and the given apis.
 */
package fleet.common.util

import fleet.api.DocumentStatus
import fleet.api.workspace.document.MediaType
import fleet.common.document.DocumentCodeProfileEntity
import fleet.kernel.rete.lookup
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.queryMany
import fleet.kernel.rete.rawMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

fun statusesFlow(
  apis: Set<String>,
  mediaTypes: () -> List<MediaType>,
): Flow<DocumentStatus> =
  queryMany {
    // A set means a media type listed twice is looked up only once.
    mediaTypes().toSet()
  }.lookup(DocumentCodeProfileEntity.mediaTypeAttr)
    .rawMap { DocumentStatus(it.value.document.uid, apis, emptyList()) }
    .matchesFlow().map { it.value }
