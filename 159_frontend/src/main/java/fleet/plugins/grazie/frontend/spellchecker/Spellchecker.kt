/*
 * Checks spelling with the speller of the single SpellcheckerEntity, suspending on its await until
 * it is available; with no entity, every word counts as correct and gets no suggestions. Speller
 * calls run inside HunspellCoroutineCancellation.runWithCancellation.
 */
package fleet.plugins.grazie.frontend.spellchecker

import ai.grazie.spell.GrazieSplittingSpeller

object Spellchecker {

    private suspend fun obtainSpeller(): GrazieSplittingSpeller? {
        val spellchecker = SpellcheckerEntity
            .singleOrNull() ?: return null

        return spellchecker.speller.await()
    }

    suspend fun isCorrect(word: CharSequence): Boolean {
        val speller = obtainSpeller() ?: return true
        // isMisspelled is negated, so true means the word is spelled correctly.
        return !HunspellCoroutineCancellation.runWithCancellation { speller.isMisspelled(word.toString()) }
    }

    suspend fun suggest(word: CharSequence): Set<String> {
        val speller = obtainSpeller() ?: return setOf()
        return HunspellCoroutineCancellation.runWithCancellation { speller.suggest(word.toString()) }
    }
}
