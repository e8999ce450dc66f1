/*
 * Provides a change callback that deletes every frontend-markup component entity attached to one
 * document.
 */
package fleet.frontend.code

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities

import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity

internal class FrontendMarkupSubscribeForFrontendMarkupClosure3x4(
  private val document: DocumentEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // toSet gathers all matches before any delete runs and drops duplicates.
    DocumentComponentEntity.documentAttr.entities(document).filterIsInstance<DocumentFrontendMarkupEntity>().toSet().forEach {
      with(change) { it.delete() }
    }
  }
}
