/*
 * Runs as a suspend function that turns the document query into a token flow and collects it until
 * the flow ends. Each added token creates or updates that user's shared settings entry, and each
 * removed token deletes it.
 */
package fleet.frontend.code.daemon

import com.jetbrains.rhizomedb.exists
import fleet.common.document.DocumentEntity
import fleet.common.user.UserEntity
import fleet.frontend.editor.visible
import fleet.kernel.change
import fleet.kernel.rete.Query
import fleet.kernel.rete.mapNotNull
import fleet.kernel.rete.match
import fleet.kernel.rete.tokensFlow
import fleet.kernel.rete.withMatch
import fleet.kernel.shared
import kotlinx.coroutines.CoroutineScope

// Publishes daemon settings of visible documents as shared entities of the current user
// and removes them once a document is no longer matched.
internal class DocumentDaemonEntityPublishDaemonSettingsClosure2x1(
  private val documentQuery: Query<DocumentEntity>,
  private val currentUser: UserEntity
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Documents that are not visible map to null, so they produce no tokens. Each token holds its
    // document and the settings computed when it matched.
    tokensFlow(documentQuery
      .mapNotNull { document ->
        if (document.visible) document to daemonSettings(document)
        else null
      })
      .collect { event ->
        val (document, daemonSettings) = event.value
        when (event.added) {
          // The change runs under the match that produced this token.
          true -> withMatch(event.match) {
            change {
              shared {
                // The existence check skips a document deleted before this change runs.
                if (document.exists()) updateOrCreateSharedDaemonSettings(document, currentUser, daemonSettings)
              }
            }
          }
          // On removal, a null lookup means there is nothing to delete.
          false -> change {
            shared {
              val settings = lookupSharedDaemonSettings(document, currentUser)
              if (settings != null) {
                delete(settings)
              }
            }
          }
        }
      }
  }
}
