/*
 * A database entity that ties a language id to its typing assists, split into four lists by
 * trigger. The language attribute is indexed, so entities can be found by language. The four
 * assist lists are declared transient, and all five attributes are required values.
 */
package fleet.frontend.editor.typing

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

data class TypingAssistsEntity(override val eid: Int) : Entity {
    val language by LanguageAttr
    val onDelete by OnDeleteAttr
    val onBackspace by OnBackspaceAttr
    val onChar by OnCharAttr
    val onEnter by OnEnterAttr

    companion object : EntityType<TypingAssistsEntity>(TypingAssistsEntity::class, ::TypingAssistsEntity) {
        val LanguageAttr = requiredValue<GeneralizedLanguageId>("language", GeneralizedLanguageId.serializer(), indexing = Indexing.INDEXED)
        val OnDeleteAttr = requiredTransient<List<TypingAssist>>("onDelete")
        val OnBackspaceAttr = requiredTransient<List<TypingAssist>>("onBackspace")
        val OnCharAttr = requiredTransient<List<TypingAssist>>("onChar")
        val OnEnterAttr = requiredTransient<List<TypingAssist>>("onEnter")
    }
}
