package fleet.frontend.navigation

import fleet.common.document.DocumentRetainerEntity
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

/** Releases [retainer] in its own change, letting its document go once nothing else holds it. */
internal suspend fun CoroutineScope.retainDocumentSaga(retainer: DocumentRetainerEntity) {
  change { delete(retainer) }
}
