/*
 * Entity type that records a language for which breakpoints are supported. Each entity stores one
 * required language id. The attribute is indexed, so entities can be looked up by language.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.api.FileAddress
import fleet.api.workspace.document.LanguageId

internal data class LanguageBreakpointSupport(override val eid: EID) : Entity {
  val languageId by LanguageIdAttr

  // breakpoints are currently allowed in every file of a supported language
  fun isEnabled(fileAddress: FileAddress?): Boolean = true

  companion object : EntityType<LanguageBreakpointSupport>(::LanguageBreakpointSupport) {
    val LanguageIdAttr: Required<LanguageId> = requiredValue("languageId", LanguageId.serializer(), Indexing.INDEXED)

    /**
     * Gives the same attribute a second accessor, exposed on the JVM as languageIdAttrOf.
     */
    @get:JvmName("languageIdAttrOf")
    val languageIdAttr: Required<LanguageId> get() = LanguageIdAttr
  }
}
