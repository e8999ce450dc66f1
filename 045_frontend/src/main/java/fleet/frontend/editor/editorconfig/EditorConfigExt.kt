/*
 * Reads indentation, tab and line-length values out of EditorConfigs, a list of primary
 * EditorConfig objects with a list of fallbacks, and builds those lists for documents. Lookups go
 * from FileAddress to an ec4j path. They search the primary configs and then the fallbacks. Inside
 * one config, the last matching section wins. Missing values fall back to editor settings or fixed
 * defaults. When indent auto-detection is on, the document text is parsed to guess an indent
 * style, which is added as a config. The result is stored per document in an
 * EditorConfigDocumentData entity and published through document meta.
 */
package fleet.frontend.editor.editorconfig

import andel.editor.MutableDocument

import com.jetbrains.rhizomedb.entity

import fleet.api.FileAddress
import fleet.api.selfAndParents
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.location
import fleet.common.document.locationFileAddress
import fleet.common.document.mediaType
import fleet.frontend.document.collectMeta
import fleet.frontend.document.documentMetaContributor
import fleet.frontend.document.querySettingsKey
import fleet.frontend.editor.SharedEditorSettingsKeys
import fleet.frontend.editor.editorConfigDefaults
import fleet.frontend.editor.editorConfigDefaultsByMediaType
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.map
import fleet.util.takeWhileInclusive
import fleet.util.lowercaseLocaleAgnostic
import fleet.util.openmap.MutableBoundedOpenMap

import kotlinx.collections.immutable.persistentHashMapOf

import org.ec4j.core.EditorConfigLoader
import org.ec4j.core.Resource
import org.ec4j.core.model.Ec4jPath
import org.ec4j.core.model.EditorConfig
import org.ec4j.core.parser.ParseException

/**
 * An indent_size of "tab" defers to tabWidth. A non-numeric or missing value falls back to the
 * tabSize setting of the document found by this file address. For example, "4" gives 4, and "tab"
 * with tab_width = 8 gives 8.
 */
fun EditorConfigs.indentSize(path: FileAddress?): Int {
    return when (val indentSize = lookupKey("indent_size", path)) {
        "tab" -> tabWidth(path)
        else -> indentSize?.toIntOrNull() ?: querySettingsKey(
            SharedEditorSettingsKeys.tabSize, path?.let { entity(DocumentFileEntity.fileAddressAttr, it)?.document })
    }
}

/**
 * Returns the raw editorconfig string when present, otherwise the editorConfigName of the
 * indentStyle setting, so callers compare against names such as "tab".
 */
fun EditorConfigs.indentStyle(path: FileAddress?): String {
    return lookupKey("indent_style", path)
           ?: querySettingsKey(
        SharedEditorSettingsKeys.indentStyle, path?.let { entity(DocumentFileEntity.fileAddressAttr, it)?.document }).editorConfigName
}

fun EditorConfigs.isTabIndent(path: FileAddress?): Boolean {
    return indentStyle(path) == "tab"
}

/**
 * Reads the IntelliJ-prefixed key ij_continuation_indent_size. If it is missing or non-numeric,
 * the result is the regular indent size.
 */
fun EditorConfigs.continuationIndentSize(path: FileAddress?): Int {
    return lookupIdeaKey("continuation_indent_size", path)?.toIntOrNull() ?: indentSize(path)
}

/**
 * A plain top-level form of the extension, given a distinct JVM name so it does not clash with the
 * extension's signature.
 */
@JvmName("continuationIndentSizeOf")
fun continuationIndentSize(configs: EditorConfigs, path: FileAddress?): Int = configs.continuationIndentSize(path)

/**
 * Any value other than a case-insensitive "true" is false, as is a missing key.
 */
fun EditorConfigs.smartTabs(path: FileAddress?): Boolean {
    return lookupIdeaKey("smart_tabs", path)?.toBoolean() ?: false
}

/**
 *
 * tab_width
 * Set the number of characters a tab should be displayed as.
 * This shouldn't affect the number of spaces that get inserted in code reformat or auto-indent actions.
 */
fun EditorConfigs.tabWidth(path: FileAddress?): Int {
    return lookupKey("tab_width", path)?.toIntOrNull() ?: querySettingsKey(
        SharedEditorSettingsKeys.tabSize, path?.let { entity(DocumentFileEntity.fileAddressAttr, it)?.document })
}

fun EditorConfigs.maxLineLength(language: LanguageId?, path: FileAddress?): Int {
    // A missing language or key, or a negative or non-numeric value, gives 120.
    return language?.let { lookupIdeaLangKey("max_line_length", it, path)?.toIntOrNull() }?.takeIf { it >= 0 } ?: 120
}

/**
 * Builds a per-language IntelliJ key from the lowercased language name. For example, a language
 * named Kotlin with key max_line_length looks up ij_kotlin_max_line_length.
 */
fun EditorConfigs.lookupIdeaLangKey(key: String, language: LanguageId, path: FileAddress?): String? {
    return lookupKey("ij_${language.name.lowercaseLocaleAgnostic()}_$key", path)
}

fun EditorConfigs.lookupIdeaKey(key: String, path: FileAddress?): String? {
    return lookupKey("ij_$key", path)
}

/**
 * A null address becomes the path "foo.", so only sections whose glob matches that bare name
 * apply.
 */
fun EditorConfigs.lookupKey(key: String, path: FileAddress?): String? {
    return lookupKey(key, path.toEc4jPath(""))
}

/**
 * Primary configs are scanned in order, cut off by the inclusive take-while predicate, and the
 * first one defining the key wins. The fallback configs are consulted only when no primary config
 * yields a value.
 */
fun EditorConfigs.lookupKey(key: String, path: Ec4jPath): String? {
    return configs.asSequence()
               .takeWhileInclusive(EditorConfigExtLookupKeyClosure)
               .firstNotNullOfOrNull { it.lookupKey(key, path) }
           ?: fallbackConfigs.firstNotNullOfOrNull { it.lookupKey(key, path) }
}

/**
 * Later sections override earlier ones, so the last section that both defines the key and matches
 * the path supplies the trimmed value. The non-null assertion holds because the filter already
 * checked that the key is present.
 */
private fun EditorConfig.lookupKey(key: String, path: Ec4jPath): String? {
    return sections
        .filter { key in it.properties && it.glob.match(path) }
        .map { it.properties[key]!!.sourceValue.trim() }
        .lastOrNull()
}

/**
 * Malformed text yields null instead of throwing; the resource is always named .editorconfig.
 */
fun parseEditorConfig(text: String): EditorConfig? =
    try {
        EditorConfigLoader.default_().load(Resource.Resources.ofString(".editorconfig", text))
    }
    catch (e: ParseException) {
        null
    }

fun ContributionScope.editorConfigPlugin() {
    editorConfigDefaults(MediaType("text", "makefile"), EditorConfigExtEditorConfigPluginClosure)
    // Each document's meta carries its computed EditorConfigs, plus the file address when the
    // document has a location. MutableDocument.editorConfig and fileAddress read these entries
    // back.
    documentMetaContributor { document ->
        val meta = MutableBoundedOpenMap.from(persistentHashMapOf())
        meta[EditorConfigDocumentMetaKey] = computeEditorConfigs(document)
        document.location?.fileAddress?.let {
            meta[FileAddressDocumentMetaKey] = it
        }
        meta.persistent()
    }
    worker("editor config parsing", EditorConfigExtEditorConfigPluginClosure3())
    worker("editor config merging") {
        each(DocumentEntity)
            .filter(EditorConfigExtEditorConfigPluginClosure4x1)
            .map(EditorConfigExtEditorConfigPluginClosure4x2)
            .collect(EditorConfigExtEditorConfigPluginClosure4x3())
    }
}

/**
 * Without published meta, this returns a single empty config with no fallbacks, so every lookup
 * comes back null and callers use their setting defaults.
 */
val DocumentEntity.editorConfig: EditorConfigs
    get() = collectMeta()[EditorConfigDocumentMetaKey]?: EditorConfigs(listOf(EditorConfig.builder().build()), listOf())

val MutableDocument.editorConfig: EditorConfigs
    get() = this.meta[EditorConfigDocumentMetaKey] ?: EditorConfigs(listOf(EditorConfig.builder().build()), emptyList())

val MutableDocument.fileAddress: FileAddress?
    get() = this.meta[FileAddressDocumentMetaKey]

/**
 * Stored per-document data takes priority, with the variant picked by the auto-detect setting.
 * Without stored data, auto-detect puts the guess first and the media-type defaults as fallback.
 * Otherwise the defaults become the primary configs.
 */
private fun computeEditorConfigs(document: DocumentEntity): EditorConfigs {
    val autoDetectIndent = querySettingsKey(SharedEditorSettingsKeys.autoDetectIndentation, document)
    val editorConfigDocumentData = entity(EditorConfigDocumentData.documentAttr, document)
    return when {
        editorConfigDocumentData != null -> when (autoDetectIndent) {
            true -> editorConfigDocumentData.editorConfig
            else -> editorConfigDocumentData.editorConfigNoGuessing
        }
        autoDetectIndent -> EditorConfigs(listOfNotNull(guessEditorConfig(document)), listOfNotNull(editorConfigDefaultsByMediaType(document.mediaType)))
        else -> EditorConfigs(listOfNotNull(editorConfigDefaultsByMediaType(document.mediaType)), emptyList())
    }
}

/**
 * Media-type defaults go at the end of the fallbacks, so they lose to every existing config. A
 * null receiver with defaults yields a defaults-only fallback list.
 */
internal fun EditorConfigs?.appendWithEditorConfigDefaultsIfNeeded(mediaType: MediaType?): EditorConfigs? {
    val defaults = editorConfigDefaultsByMediaType(mediaType)
    return when {
        defaults == null -> this
        this == null -> EditorConfigs(listOf(), listOf(defaults))
        else -> this.copy(fallbackConfigs = this.fallbackConfigs + defaults)
    }
}

/**
 * A guess is computed only when indent_style or indent_size is unresolved. It is appended as the
 * last fallback. If no guess is possible, the receiver is returned unchanged, and a null receiver
 * then stays null.
 */
internal fun EditorConfigs?.appendWithGuessedEditorConfigIfNeeded(document: DocumentEntity): EditorConfigs? {
    val path = document.locationFileAddress
    return when {
        this == null -> guessEditorConfig(document)?.let { EditorConfigs(emptyList(), listOf(it)) }
        this.lookupKey("indent_style", path) == null || this.lookupKey("indent_size", path) == null -> {
            guessEditorConfig(document)?.let { this.copy(fallbackConfigs = this.fallbackConfigs + it) } ?: this
        }
        else -> this
    }
}

/**
 * Maps this address and its parents through the mapping closure, dropping nulls, then stops with
 * the take-while predicate, keeping the element where it stops. Everything becomes primary
 * configs.
 */
fun FileAddress.relatedEditorConfig(): EditorConfigs =
    EditorConfigs(selfAndParents.mapNotNull(EditorConfigExtRelatedEditorConfigClosure).takeWhileInclusive(EditorConfigExtRelatedEditorConfigClosure2).toList(), emptyList())

suspend fun getOrCreateEditorConfig(document: DocumentEntity): EditorConfigs {
    return when(querySettingsKey(SharedEditorSettingsKeys.autoDetectIndentation, document)) {
        true -> getOrCreateEditorConfigData(document).editorConfig
        else -> getOrCreateEditorConfigData(document).editorConfigNoGuessing
    }
}

private suspend fun getOrCreateEditorConfigForFormatting(document: DocumentEntity): EditorConfigs =
    getOrCreateEditorConfigData(document).editorConfigNoGuessing

/**
 * The guess is computed outside the transaction. Inside it, the entity is looked up again so that
 * if another caller created it in between, that entity is returned instead of adding a second one
 * for the same document.
 */
private suspend fun getOrCreateEditorConfigData(document: DocumentEntity): EditorConfigDocumentData {
    entity(EditorConfigDocumentData.documentAttr, document)?.let { return it }
    val guess = guessEditorConfig(document)
    val editorConfigs = EditorConfigs(
        listOfNotNull(guess),
        listOfNotNull(editorConfigDefaultsByMediaType(document.mediaType)
    ))
    return change {
        val existing = entity(EditorConfigDocumentData.documentAttr, document)
        existing ?: new(EditorConfigDocumentData) {
            it[EditorConfigDocumentData.documentAttr] = document
            it[EditorConfigDocumentData.editorConfigAttr] = editorConfigs
            // The no-guessing variant leaves out the guess and keeps the media-type defaults as
            // its primary configs.
            it[EditorConfigDocumentData.editorConfigNoGuessingAttr] = EditorConfigs(editorConfigs.fallbackConfigs, emptyList())
        }
    }
}

/**
 * A tab guess carries no size, so indent_size then resolves through later configs or settings.
 */
private fun guessEditorConfig(documentEntity: DocumentEntity): EditorConfig? =
    IndentAutoDetection.guessIndent(documentEntity.text).let { indentInfo ->
        when (indentInfo?.indentStyle) {
            null -> null
            IndentStyle.Space -> createSpaceEditorConfig(indentInfo.size)
            IndentStyle.Tab -> createTabEditorConfig()
        }
    }

/**
 * The non-null assertion relies on this fixed template always parsing; indentSize is inserted as
 * written.
 */
private fun createSpaceEditorConfig(indentSize: Int): EditorConfig =
    parseEditorConfig(
        """
    [*]
    indent_style = space
    indent_size = $indentSize
  """.trimIndent()
    )!!

fun createTabEditorConfig(): EditorConfig = parseEditorConfig(
    """
    [*]
    indent_style = tab
  """.trimIndent()
)!!

/**
 * The extension only shapes the placeholder name used for a null address.
 */
fun FileAddress?.toEc4jPath(extension: String): Ec4jPath =
    Ec4jPath.Ec4jPaths.of(this?.path?.joinToString() ?: "foo.$extension")
