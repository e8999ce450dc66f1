/*
 * A suspend function object that runs a regex search for anyDeclarationPattern over the file it
 * receives.
 */
package ai.grazie.code.features.kotlin.completion.context

import ai.grazie.code.files.model.TextSearchProvider
import kotlin.text.Regex

/**
 * Searches the given file for any declaration matching the pattern.
 */
internal class KotlinAiCompletionUtilsCollectImportedFilesClosure3x1(
  private val textSearchProviderRegex: TextSearchProvider.Regex,
  private val anyDeclarationPattern: Regex
) : suspend (Any?) -> Any? {

  override suspend fun invoke(it: Any?): Any? {
    // The searchIn result is returned unchanged, and the input is passed on without a null check.
    return this.textSearchProviderRegex.searchIn(it, this.anyDeclarationPattern, false)
  }
}
