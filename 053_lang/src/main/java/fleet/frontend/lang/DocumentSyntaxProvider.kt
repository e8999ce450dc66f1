/*
 * Defines the plug-in point that creates syntax entities for a document, plus the lookup that
 * picks one registered provider.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.LanguageId
import fleet.common.document.DocumentEntity
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

fun interface DocumentSyntaxProvider {
  /**
   * Pairs a provider with a predicate on location and language, both nullable, that decides
   * whether it applies.
   */
  data class Extension(val applicableQuery: (document: DocumentLocation?, languageId: LanguageId?) -> Boolean, val provider: DocumentSyntaxProvider)

  fun provideSyntaxEntity(changeScope: ChangeScope, document: DocumentEntity, languageId: LanguageId): List<DocumentSyntaxEntity>

  companion object {
    val logger: KLogger = KLoggers.logger(DocumentSyntaxProvider::class)

    /**
     * Keeps the registered providers whose predicate accepts the inputs and returns the one with
     * the lowest priority value; for example, with matches at priorities 2 and 1, the priority-1
     * provider wins. Equal priorities keep their original order, and no match gives null.
     */
    fun applicableSyntaxProvider(location: DocumentLocation?, languageId: LanguageId?): DocumentSyntaxProvider? {
      return DocumentSyntaxProviderEntity.all()
        .filter { provider -> provider.provider.applicableQuery(location, languageId) }
        .sortedBy { it.priority }
        .firstOrNull()
        ?.provider
        ?.provider
    }
  }
}
