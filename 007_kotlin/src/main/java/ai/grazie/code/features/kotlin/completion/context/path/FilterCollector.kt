package ai.grazie.code.features.kotlin.completion.context.path

import ai.grazie.code.files.model.LanguageSet
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector that passes a value downstream only when its language, as reported by the outer
 * collector's language provider, is in the Kotlin completion set.
 */
class FilterCollector<T>(
  private val downstream: FlowCollector<T>,
  private val outer: KotlinImportedPathCollector<T>
) : FlowCollector<T> {
  // Forwards only values whose language belongs to the Kotlin language set
  override suspend fun emit(value: T) {
    if (LanguageSet.Completion.Jet.kotlin.contains(outer.languageProvider.language(value))) downstream.emit(value)
  }
}
