/*
 * Provides AI chat helpers for documents: a readable language name for a document, and creation of
 * chat snippet entities backed by a new document. Snippet creation guesses a media type and
 * language id from a free-form language string, derives a file location from that media type,
 * writes both into the document's code profile, and then links the document to a new snippet
 * entity.
 */
package fleet.ai.common.ext

import andel.text.Text

import com.jetbrains.rhizomedb.entity

import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.api.child
import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.common.workspaceDbStorageKey
import fleet.common.document.DocumentCodeProfileEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.LanguageSource
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.language.FileNameMatcher
import fleet.common.language.MediaTypeDefinitionSharedEntity
import fleet.common.language.MediaTypeFileNameDetectionSharedEntity
import fleet.common.language.detectMediaType
import fleet.common.language.definitions
import fleet.common.document.createCodeProfileEntity
import fleet.common.document.languageId
import fleet.common.document.mediaType
import fleet.frontend.navigation.createDocument
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope

/**
 * Takes the display name of the definition, under the syntax media type, whose language id matches
 * the document's, else the media type's own presentation; null when the document has no media
 * type.
 */
val DocumentEntity.presentableLanguageName: String?
    get() = this.mediaType
        ?.syntaxMediaType
        ?.definitions
        ?.firstOrNull { it.languageId == languageId }?.displayName
        ?: mediaType?.presentation()

/**
 * Steps run in order: guess the language, build a file name and location, create the document,
 * attach its code profile, then create the snippet that references it.
 */
fun SharedChangeScope.createSnippet(identity: Int, chatMessage: ChatComponentEntity?, language: String?, initialText: String): AiChatSnippetEntity {
    val (mediaType, languageId) = guessLanguage(language)
    val fileName = mediaType?.let {
        // Among detection entries for this media type, highest priority first, the first extension
        // matcher gives the name, e.g. identity 7 with extension "kt" gives "7.kt"; other matcher
        // kinds are skipped, and no extension matcher gives null.
        MediaTypeFileNameDetectionSharedEntity.all()
            .filter { it.mediaType == mediaType }
            .sortedByDescending { it.priority }
            .firstNotNullOfOrNull { definition ->
                (definition.fileNameMatcher as? FileNameMatcher.Extension)?.let { fileNameMatcher -> "$identity.${fileNameMatcher.extension}" }
            }
    }

    val location = fileName?.let {
        // The location sits under the first workspace root; with no roots it stays null.
        SharedWorkspaceRootEntity.all().firstOrNull()?.let { firstRoot -> DocumentLocation(firstRoot.dirAddress.child(fileName), true) }
    }

    val document = createDocument(Text.fromString(initialText), false, location = null, storageKey = workspaceDbStorageKey)
    // An existing profile for the document has its attributes overwritten; otherwise a profile
    // with the same values is created, so each document ends with one profile.
    entity(DocumentCodeProfileEntity.documentAttr, document)
        ?.also { codeProfile ->
            codeProfile[DocumentCodeProfileEntity.documentAttr] = document
            codeProfile[DocumentCodeProfileEntity.languageIdAttr] = languageId
            codeProfile[DocumentCodeProfileEntity.mediaTypeAttr] = mediaType
            codeProfile[DocumentCodeProfileEntity.languageSourceAttr] = LanguageSource.UserDefined
            codeProfile[DocumentCodeProfileEntity.locationAttr] = location
            codeProfile[Durable.storageKeyAttr] = workspaceDbStorageKey
        } ?: createCodeProfileEntity(document, location, mediaType, LanguageSource.UserDefined, languageId, workspaceDbStorageKey)

    return new(AiChatSnippetEntity) {
        it[AiChatSnippetEntity.identityAttr] = identity
        it[AiChatSnippetEntity.documentAttr] = document
        it[AiChatSnippetEntity.chatMessageAttr] = chatMessage
        it[Durable.storageKeyAttr] = workspaceDbStorageKey
    }
}

/**
 * A null language, or no matching definition, yields a pair of nulls.
 */
private fun guessLanguage(language: String?): Pair<MediaType?, LanguageId?> {
    val matchingMediaTypes = detectMediaType("." + language, null)
    val matchingDefinition =
        language?.let {
            MediaTypeDefinitionSharedEntity.all()
                .filter {
                    // A definition matches on a case-insensitive language id, display name or
                    // subtype, on a "textmate:" id ending with the string (case-sensitive), or on
                    // a media type detected from the string as an extension; the highest priority
                    // wins.
                    it.languageId?.name.equals(language, ignoreCase = true) ||
                    it.displayName.equals(language, ignoreCase = true) ||
                    it.mediaType.subType.equals(language, ignoreCase = true) ||
                    it.languageId?.name?.startsWith("textmate:")?.and(it.languageId?.name?.endsWith(language) ?: false) ?: false ||
                    matchingMediaTypes.any { mediaType -> mediaType == it.mediaType }
                }
                .maxByOrNull { it.priority }
        }

    return matchingDefinition?.mediaType to matchingDefinition?.languageId
}
