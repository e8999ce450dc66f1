/*
 * Defines a database entity for a completion session's documentation popup, which keeps a
 * reference from the popup to its session.
 */
package fleet.frontend.code.completion

import andel.editor.DocumentComponent

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.frontend.code.documentation.BaseDocEntity

data class CompletionDocumentationPopup(override val eid: EID) : BaseDocEntity {
  val completionSession: CompletionSessionEntity by completionSessionAttr

  /**
   * Builds a fresh, empty DocumentComponent on every call and does not read changeScope.
   */
  override fun asComponent(changeScope: ChangeScope): DocumentComponent =
    object : DocumentComponent {}

  companion object : EntityType<CompletionDocumentationPopup>(
    CompletionDocumentationPopup::class,
    ::CompletionDocumentationPopup,
    BaseDocEntity) {
    /**
     * Because the reference is required, every popup must name its session.
     */
    val completionSessionAttr = requiredRef<CompletionSessionEntity>(
      "completionSession", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
  }
}
