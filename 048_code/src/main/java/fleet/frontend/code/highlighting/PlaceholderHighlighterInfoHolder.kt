/*
 * Entity that binds a LanguageId to its PlaceholderHighlighterInfo. Because the language id is
 * uniquely indexed, at most one holder exists per language.
 */
package fleet.frontend.code.highlighting

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.api.workspace.document.LanguageId

internal data class PlaceholderHighlighterInfoHolder(override val eid: EID) : Entity {
  val languageId: LanguageId by languageIdAttr
  val info: PlaceholderHighlighterInfo by infoAttr

  companion object : EntityType<PlaceholderHighlighterInfoHolder>(PlaceholderHighlighterInfoHolder::class, ::PlaceholderHighlighterInfoHolder) {
    /**
     * Takes a serializer, unlike infoAttr below.
     */
    val languageIdAttr = requiredValue("languageId", LanguageId.serializer(), Indexing.UNIQUE)
    /**
     * Required, but declared transient and given no serializer, so it holds the live
     * implementation object.
     */
    val infoAttr = requiredTransient<PlaceholderHighlighterInfo>("info")
  }
}
