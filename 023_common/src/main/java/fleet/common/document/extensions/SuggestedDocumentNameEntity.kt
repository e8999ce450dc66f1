/*
 * Records a suggested file name for a document, with a unique reference so each document has at
 * most one suggestion, plus an optional link to a suggester entity.
 */
package fleet.common.document.extensions

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.DocumentEntity
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

class SuggestedDocumentNameEntity(override val eid: Int) : Entity {
  companion object : DurableEntityType<SuggestedDocumentNameEntity>(SuggestedDocumentNameEntity::class, ::SuggestedDocumentNameEntity) {
    /**
     * The CASCADE_DELETE_BY flag ties this entity's lifetime to its document.
     */
    var DocumentAttr = requiredRef<DocumentEntity>("document", RefFlags.CASCADE_DELETE_BY, RefFlags.UNIQUE)
    var FilenameAttr = requiredValue("filename", String.serializer())
    var SuggesterAttr = optionalTransient<DocumentFilenameSuggesterEntity>("suggester")

    /**
     * The getter of documentAttr would otherwise share the JVM name getDocumentAttr with the
     * getter of DocumentAttr, so it is renamed documentAttrOf.
     */
    @get:JvmName("documentAttrOf")
    val documentAttr get() = DocumentAttr
  }

  var document: DocumentEntity by DocumentAttr
  var filename: String by FilenameAttr
  var suggester: DocumentFilenameSuggesterEntity? by SuggesterAttr
}
