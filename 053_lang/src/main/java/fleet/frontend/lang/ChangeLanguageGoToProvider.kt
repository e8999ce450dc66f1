/*
 * Builds the language chooser list and applies a chosen entry to an editor's document. The list
 * puts the auto-detect entry ahead of the media type definitions, sorted by name. Applying a
 * choice writes media type, language id and source into the document's code profile inside
 * maybeShared. Only when the language id differs from the previous one does it log a report and
 * delete the document's syntax entity.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.takeIfExists
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.common.document.DocumentCodeProfileEntity
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.LanguageSource
import fleet.common.document.createCodeProfileEntity
import fleet.common.document.documentCodeProfile
import fleet.common.document.isScratch
import fleet.common.document.maybeShared
import fleet.common.language.MediaTypeDefinitionSharedEntity
import fleet.common.language.lookupUniqueMediaTypes
import fleet.common.log
import fleet.frontend.editor.scratch.FileTypesReports
import fleet.frontend.lang.ChangeLanguageGoToProviderItem.AutoDetect
import fleet.frontend.lang.ChangeLanguageGoToProviderItem.LanguageDefinition
import fleet.frontend.language.icons
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.kernel.plugins.ContributionScope
import org.jetbrains.annotations.TestOnly

private val ChangeLanguageGotoProviderID: GotoProviderFactory.ID = GotoProviderFactory.ID("change-language")
fun getChangeLanguageGotoProviderID(): GotoProviderFactory.ID = ChangeLanguageGotoProviderID

@TestOnly
fun languageChooserItems(): List<ChangeLanguageGoToProviderItem> = languageChooserItems(lookupUniqueMediaTypes())

internal fun languageChooserItems(languages: List<MediaTypeDefinitionSharedEntity>): List<ChangeLanguageGoToProviderItem> {
  // The sort ignores case, and definitions with no display name sort first; such entries fall back
  // to the media type presentation as their name.
  return listOf(AutoDetect) + languages.sortedBy { it.displayName?.lowercase() }
    .map {
      LanguageDefinition(
        definition = it,
        name = it.displayName ?: it.mediaType.presentation(),
        tailText = it.mediaType.presentation(),
        icon = it.mediaType.icons().firstOrNull()
      )
    }
}

fun ChangeScope.updateEditorLanguage(
  editor: EditorEntity,
  confirmedItem: ChangeLanguageGoToProviderItem
) {
  val doc = editor.document
  // takeIfExists turns a definition that no longer exists into null, so type and id end up null
  // while the source still follows the item kind.
  val selectedLanguage: MediaTypeDefinitionSharedEntity? = when (confirmedItem) {
    is LanguageDefinition -> confirmedItem.definition
    AutoDetect -> null
  }?.takeIfExists()
  val type: MediaType? = selectedLanguage?.mediaType
  val id: LanguageId? = selectedLanguage?.languageId

  // Existence is checked again inside the shared block; a missing document yields false and
  // nothing is written.
  val languageUpdated = maybeShared(this, doc) {
    if (doc.exists()) {
      val existingDocumentCodeProfile = doc.documentCodeProfile
      // an explicitly chosen language is user defined, auto-detection leaves the source unset
      val languageSource = LanguageSource.UserDefined.takeIf { confirmedItem is LanguageDefinition }
      val previousLanguageId = existingDocumentCodeProfile?.languageId
      // Every attribute is overwritten, so choosing auto-detect clears the media type, language id
      // and source to null.
      if (existingDocumentCodeProfile != null) {
        set(existingDocumentCodeProfile, DocumentCodeProfileEntity.documentAttr, doc)
        set(existingDocumentCodeProfile, DocumentCodeProfileEntity.mediaTypeAttr, type)
        set(existingDocumentCodeProfile, DocumentCodeProfileEntity.languageIdAttr, id)
        set(existingDocumentCodeProfile, DocumentCodeProfileEntity.languageSourceAttr, languageSource)
      } else {
        createCodeProfileEntity(doc, null, type, languageSource, id)
      }
      // Switching from a set id to auto-detect compares non-null with null and yields true;
      // picking the same language again yields false and skips the report and syntax reset.
      previousLanguageId != selectedLanguage?.languageId
    }
    else false
  }
  if (languageUpdated) {
    FileTypesReports.mediatypeDefinedEvent.log(
      if (editor.document.isScratch) FileTypesReports.Source.SCRATCH else FileTypesReports.Source.FILE,
      id?.name ?: "unknown language",
      FileTypesReports.Origin.LANGUAGE_CHOSEN
    )
    // remove the document's syntax entity, if there is one
    val syntaxEntities = DocumentComponentEntity.documentAttr.entities(doc).filterIsInstance<DocumentSyntaxEntity>()
    // More than one syntax entity for the document throws IllegalArgumentException naming the
    // first two.
    require(syntaxEntities.size <= 1) {
      "Collection contains more than one matching element: ${syntaxEntities[0]}, ${syntaxEntities[1]}"
    }
    syntaxEntities.singleOrNull()?.delete()
  }
}

fun ContributionScope.languageGotoProvider() {
  gotoProviderFactory(ChangeLanguageGotoProviderID, ChangeLanguageGotoProvider)
}
