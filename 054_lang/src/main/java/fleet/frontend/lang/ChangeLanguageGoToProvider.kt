/*
 * Provides the language chooser in the goto panel and applies the user's choice to an editor's
 * document. The chooser lists an auto-detect entry followed by the unique media types. Applying a
 * choice writes the media type, language id and language source into the document's code profile,
 * creating the profile when none exists. Only when the language id actually changes is a usage
 * event logged and the document's syntax entity deleted.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookupOne
import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.document.DocumentCodeProfileEntity
import fleet.common.document.EditorEntity
import fleet.common.document.LanguageSource
import fleet.common.document.getDocumentCodeProfile
import fleet.common.document.isScratch
import fleet.common.document.maybeShared
import fleet.common.language.MediaTypeDefinitionSharedEntity
import fleet.common.language.lookupUniqueMediaTypes
import fleet.common.log
import fleet.frontend.editor.scratch.FileTypesReports
import fleet.frontend.language.icons
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.kernel.plugins.ContributionScope
import org.jetbrains.annotations.TestOnly

val ChangeLanguageGotoProviderID = GotoProviderFactory.ID("change-language")

internal fun ContributionScope.languageGotoProvider() {
  gotoProviderFactory(ChangeLanguageGotoProviderID, ChangeLanguageGotoProvider)
}

@TestOnly
fun languageChooserItems(): List<ChangeLanguageGoToProviderItem> = languageChooserItems(lookupUniqueMediaTypes())

/**
 * Sorting is case-insensitive on display name, and entries without a display name sort first as
 * nulls. An entry with no display name shows the media type's presentation instead and carries its
 * first icon, or null.
 */
private fun languageChooserItems(languages: List<MediaTypeDefinitionSharedEntity>): List<ChangeLanguageGoToProviderItem> {
  val languages = listOf(ChangeLanguageGoToProviderItem.AutoDetect)
    .plus(languages.sortedBy { it.displayName?.lowercase() }
            .map { mediaType ->
              ChangeLanguageGoToProviderItem.LanguageDefinition(
                mediaType,
                mediaType.displayName ?: mediaType.mediaType.presentation(),
                mediaType.mediaType.presentation(),
                mediaType.mediaType.icons().firstOrNull()
              )
            })
  return languages
}

/**
 * Update the language of the editor to the selected language.
 *
 * @param editor The editor to update.
 * @param confirmedItem The selected item from the language chooser.
 */
fun ChangeScope.updateEditorLanguage(editor: EditorEntity, confirmedItem: ChangeLanguageGoToProviderItem) {
  val document = editor.document
  // resolve the chosen media type definition, if it still exists
  val languageId = when (confirmedItem) {
    is ChangeLanguageGoToProviderItem.LanguageDefinition -> confirmedItem.definition
    // Auto-detect yields null, and so does a chosen definition that no longer exists, through
    // takeIfExists. Both cases clear the media type and language id.
    ChangeLanguageGoToProviderItem.AutoDetect -> null
  }?.takeIfExists()

  val mediaType = languageId?.mediaType
  // Any explicit definition marks the source as user-defined, even one deleted since it was
  // listed; auto-detect stores a null source.
  val languageSource = when (confirmedItem) {
    is ChangeLanguageGoToProviderItem.LanguageDefinition -> LanguageSource.UserDefined
    else -> null
  }

  // The block returns whether the language id changed. A document that no longer exists yields
  // false, so nothing is logged or invalidated.
  maybeShared(document) {
    if (document.exists()) {
      val documentCodeProfile = document.getDocumentCodeProfile()
      val previousLanguageId = documentCodeProfile?.languageId
      if (documentCodeProfile != null) {
        documentCodeProfile[DocumentCodeProfileEntity.documentAttr] = document
        documentCodeProfile[DocumentCodeProfileEntity.mediaTypeAttr] = mediaType
        documentCodeProfile[DocumentCodeProfileEntity.languageIdAttr] = languageId?.languageId
        documentCodeProfile[DocumentCodeProfileEntity.languageSourceAttr] = languageSource
      }
      else {
        DocumentCodeProfileEntity.new {
          it[DocumentCodeProfileEntity.documentAttr] = document
          it[DocumentCodeProfileEntity.mediaTypeAttr] = mediaType
          it[DocumentCodeProfileEntity.languageIdAttr] = languageId?.languageId
          it[DocumentCodeProfileEntity.languageSourceAttr] = languageSource
        }
      }
      // Example: going from no language id to a chosen language gives true, while picking the
      // current language again gives false and skips the logging and deletion below.
      previousLanguageId != languageId?.languageId
    } else {
      false
    }
  }.also {
    if (it) {
      FileTypesReports.mediatypeDefinedEvent.log(
        if (document.isScratch) FileTypesReports.Source.SCRATCH else FileTypesReports.Source.FILE,
        languageId?.languageId?.name ?: "unknown language",
        FileTypesReports.Origin.LANGUAGE_CHOSEN
      )
      // invalidate DocumentSyntaxEntity for the document
      lookupOne(DocumentSyntaxEntity::document, document)?.delete()
    }
  }
}
