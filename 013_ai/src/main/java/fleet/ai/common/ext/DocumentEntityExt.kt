/*
 * Gives a document a readable language name and builds AI chat code snippets, each backed by a new
 * workspace document. createSnippet first turns a free-form language string into a media type and
 * language id with guessLanguage. It then derives a file name from that media type and places it
 * under the first shared workspace root. Finally it creates the document, attaches or updates its
 * code profile, and records the snippet entity, all under the workspace database storage key.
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
import fleet.common.document.languageId
import fleet.common.document.mediaType
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.language.FileNameMatcher
import fleet.common.language.MediaTypeDefinitionSharedEntity
import fleet.common.language.MediaTypeFileNameDetectionSharedEntity
import fleet.common.language.definitions
import fleet.common.language.detectMediaType
import fleet.frontend.navigation.createDocument
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope

/**
 * Prefers the display name of the syntax media type's definition whose language id matches the
 * document's, then falls back to the media type's own presentation; the result is null when the
 * document has no media type.
 */
val DocumentEntity.presentableLanguageName: String?
    get() {
        return mediaType
            ?.syntaxMediaType
            ?.definitions
            ?.firstOrNull { it.languageId == languageId }
            ?.displayName
            ?: mediaType?.presentation()
    }

fun SharedChangeScope.createSnippet(
    identity: Int,
    chatMessage: ChatComponentEntity?,
    language: String?,
    initialText: String,
): AiChatSnippetEntity {
    val (guessedMediaType, guessedLanguageId) = guessLanguage(language)
    // Takes the highest-priority extension matcher for the media type, so identity 7 with
    // extension "kt" gives "7.kt"; the name is null when no media type was guessed or no extension
    // matcher exists.
    val fileName = guessedMediaType
        ?.let { mediaType ->
            MediaTypeFileNameDetectionSharedEntity.all()
                .filter { it.mediaType == mediaType }
                .sortedByDescending { it.priority }
                .firstOrNull { it.fileNameMatcher is FileNameMatcher.Extension }
                ?.fileNameMatcher
                ?.let { matcher -> "$identity.${(matcher as FileNameMatcher.Extension).extension}" }
        }
    val location = fileName?.let {
        // Only the first shared root is used, and with no root the location stays null even when a
        // file name exists.
        SharedWorkspaceRootEntity.all().firstOrNull()
            ?.let { root ->
                DocumentLocation(root.dirAddress.child(it), true)
            }
    }
    val document = createDocument(
        Text.fromString(initialText),
        false,
        storageKey = workspaceDbStorageKey,
    )

    // Reuse an existing code profile of the document if there is one
    val codeProfile = entity(DocumentCodeProfileEntity.documentAttr, document)
    // Both branches write the same six attributes, so the profile always ends up with a
    // user-defined language source and the guessed values, which may be null.
    if (codeProfile != null) {
        codeProfile.set(DocumentCodeProfileEntity.documentAttr, document)
        codeProfile.set(DocumentCodeProfileEntity.languageIdAttr, guessedLanguageId)
        codeProfile.set(DocumentCodeProfileEntity.mediaTypeAttr, guessedMediaType)
        codeProfile.set(DocumentCodeProfileEntity.languageSourceAttr, LanguageSource.UserDefined)
        codeProfile.set(DocumentCodeProfileEntity.locationAttr, location)
        codeProfile.set(Durable.storageKeyAttr, workspaceDbStorageKey)
    } else {
        new(DocumentCodeProfileEntity) {
            it.set(DocumentCodeProfileEntity.documentAttr, document)
            it.set(DocumentCodeProfileEntity.languageIdAttr, guessedLanguageId)
            it.set(DocumentCodeProfileEntity.mediaTypeAttr, guessedMediaType)
            it.set(DocumentCodeProfileEntity.languageSourceAttr, LanguageSource.UserDefined)
            it.set(DocumentCodeProfileEntity.locationAttr, location)
            it.set(Durable.storageKeyAttr, workspaceDbStorageKey)
        }
    }

    return new(AiChatSnippetEntity) {
        it.set(AiChatSnippetEntity.identityAttr, identity)
        it.set(AiChatSnippetEntity.documentAttr, document)
        it.set(AiChatSnippetEntity.chatMessageAttr, chatMessage)
        it.set(Durable.storageKeyAttr, workspaceDbStorageKey)
    }
}

private fun guessLanguage(language: String?): Pair<MediaType?, LanguageId?> {
    // Prefixing a dot lets the language string be matched as a file extension, for example "py"
    // becomes ".py".
    val detectedMediaTypes = detectMediaType(".$language", null)

    val languageDefinition = if (language != null) {
        MediaTypeDefinitionSharedEntity.all()
            .filter { definition ->
                val languageName = definition.languageId?.name
                // A definition matches, ignoring case, on its language id name, display name or
                // media subtype; it also matches on a "textmate:" id ending with the string
                // (case-sensitive) or on a media type detected from the extension; the
                // highest-priority match wins.
                return@filter languageName.equals(language, ignoreCase = true)
                    || definition.displayName.equals(language, ignoreCase = true)
                    || definition.mediaType.subType.equals(language, ignoreCase = true)
                    || (languageName != null && languageName.startsWith("textmate:") && languageName.endsWith(language))
                    || detectedMediaTypes.any { it == definition.mediaType }
            }
            .maxByOrNull { it.priority }
    } else {
        // With no language, both the media type and the language id are null, so the snippet gets
        // no file location either.
        null
    }

    return languageDefinition?.mediaType to languageDefinition?.languageId
}
