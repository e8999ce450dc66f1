/*
 * Stores one inline completion request as a database entity. It holds the target editor, start and
 * end anchors bounding the invocation, and a required prefix string.
 */
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor

import kotlinx.serialization.builtins.serializer

data class InlineCompletionRequestEntity(override val eid: Int) : Entity {
  companion object : EntityType<InlineCompletionRequestEntity>(InlineCompletionRequestEntity::class, ::InlineCompletionRequestEntity) {
    /**
     * The editor reference uses CASCADE_DELETE_BY, while both anchor references below use
     * CASCADE_DELETE.
     */
    val editorAttr = requiredRef<EditorEntity>("editor", RefFlags.CASCADE_DELETE_BY)

    /**
     * Each anchor is a separate LocalAnchor entity referenced by this request.
     */
    val invocationStartAnchorAttr = requiredRef<LocalAnchor>("invocationStartAnchor", RefFlags.CASCADE_DELETE)

    val invocationEndAnchorAttr = requiredRef<LocalAnchor>("invocationEndAnchor", RefFlags.CASCADE_DELETE)

    val invocationLinePrefixAttr = requiredValue("invocationLinePrefix", String.serializer())
  }

  val editor by editorAttr

  val invocationStartAnchor by invocationStartAnchorAttr

  val invocationEndAnchor by invocationEndAnchorAttr

  val invocationLinePrefix by invocationLinePrefixAttr
}
