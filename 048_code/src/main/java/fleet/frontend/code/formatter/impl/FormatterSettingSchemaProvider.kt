/*
 * Supplies the allowed values of the formatter setting as formatter ids from the frontend and
 * shared descriptor holders. Without contexts it offers every known id. With context names, it
 * maps them to languages through media type definitions and keeps only formatters whose document
 * matcher supports those languages.
 */
package fleet.frontend.code.formatter.impl

import com.jetbrains.rhizomedb.entities
import fleet.common.code.formatter.FormatterSettingsKeys
import fleet.common.code.formatter.SharedFormatterDescriptorHolder
import fleet.common.language.MediaTypeDefinitionSharedEntity
import fleet.frontend.code.formatter.api.FrontendFormatterHolderEntity
import fleet.schema.common.DynamicSchemaProvider

internal object FormatterSettingSchemaProvider : DynamicSchemaProvider {
  override val key: String
    get() = FormatterSettingsKeys.formatter.key

  /**
   * A null list and an empty list differ: null yields every id, empty yields null rather than an
   * empty set.
   */
  override fun values(contexts: List<String>?): Set<String>? {
    return when (contexts) {
      null -> allAvailableFormatters()
      else -> {
        if (contexts.isEmpty()) return null
        formattersForContexts(contexts)
      }
    }
  }

  private fun allAvailableFormatters(): Set<String> {
    val locals = FrontendFormatterHolderEntity.all().map { it.descriptor.id }
    val hostFormatters = SharedFormatterDescriptorHolder.all().map { it.descriptor.id }
    return (locals + hostFormatters).toSet()
  }

  private fun formattersForContexts(contextNames: List<String>): Set<String> {
    // Blank names are skipped, and languages whose name starts with "textmate" are dropped before
    // deduplication.
    val languages = contextNames.asSequence()
      .filter { it.isNotEmpty() }
      .flatMap { context ->
        MediaTypeDefinitionSharedEntity.settingsContextKeyAttr.entities(context)
      }
      .mapNotNull { it.languageId }
      .filter { !it.name.startsWith("textmate") }
      .distinct()
      .toList()

    // Throws IllegalArgumentException when no language remains, for example when every name is
    // blank or maps only to textmate languages.
    require(languages.isNotEmpty())

    val localFormatters = FrontendFormatterHolderEntity.all()
      .asSequence()
      .map { it.descriptor }
      .filter { it.documentMatcher.supportsContexts(languages) }
      .map { it.id }

    val hostFormatters = SharedFormatterDescriptorHolder.all()
      .asSequence()
      .map { it.descriptor }
      .filter { it.documentMatcher.supportsContexts(languages) }
      .map { it.id }
      .toList()

    // An id present in both holders appears once in the result.
    return (localFormatters + hostFormatters).toSet()
  }
}
