/*
 * Describes a lines-layout entity with a required soft-wrap flag and a required language id, both
 * read through property delegates bound to the companion's attributes; the language id attribute
 * is indexed as unique.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.api.workspace.document.LanguageId
import kotlinx.serialization.builtins.serializer

public data class DefaultLinesLayoutEntity(public override val eid: Int) : Entity {
  public val softWrapEnabled: Boolean by SoftWrapEnabledAttr

  public val languageId: LanguageId by LanguageIdAttr

  public companion object : EntityType<DefaultLinesLayoutEntity>(DefaultLinesLayoutEntity::class, ::DefaultLinesLayoutEntity) {
    public val SoftWrapEnabledAttr = requiredValue("softWrapEnabled", Boolean.serializer())

    public val LanguageIdAttr = requiredValue("languageId", LanguageId.serializer(), Indexing.UNIQUE)
  }
}
