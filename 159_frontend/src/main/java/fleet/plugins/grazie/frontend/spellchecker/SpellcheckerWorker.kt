package fleet.plugins.grazie.frontend.spellchecker

import ai.grazie.gec.spell.en.dict.HunspellEnglishLibraryDescriptor
import ai.grazie.spell.GrazieSplittingSpeller
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import kotlinx.coroutines.CompletableDeferred

/**
 * Registers the spellchecker entity; its speller is built from the English dictionary by a worker,
 * and is empty when the dictionary cannot be read.
 */
fun ContributionScope.registerSpellcheckerWorker() {
  val speller = CompletableDeferred<GrazieSplittingSpeller>()
  new(SpellcheckerEntity) {
    it[SpellcheckerEntity.SpellerAttribute] = speller
  }
  worker("spellchecker dictionary loader") {
    speller.complete(GrazieSplittingSpeller(loadDictionaryWords()))
  }
}

/**
 * Words of a Hunspell .dic file: the first line holds the count, each other line a word with
 * optional "/flags".
 */
internal fun parseHunspellWords(dic: String): List<String> =
  dic.lineSequence()
    .drop(1)
    .map { it.substringBefore('/').trim() }
    .filter { it.isNotEmpty() }
    .toList()

private suspend fun loadDictionaryWords(): List<String> =
  try {
    parseHunspellWords(HunspellResourcesLoader.text(HunspellEnglishLibraryDescriptor.dictionary))
  }
  catch (e: Exception) {
    emptyList()
  }
