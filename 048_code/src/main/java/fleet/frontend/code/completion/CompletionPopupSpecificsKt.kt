/*
 * Registers CompletionPopupSpecifics for each language as database entities and looks them up by
 * language. Each contribution creates a holder entity that pairs a set of language ids with a
 * specifics instance. The lookup scans all holders and falls back to the default specifics when
 * none matches.
 */
@file:JvmName("CompletionPopupSpecificsKt")

package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.workspace.document.LanguageId
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import kotlinx.serialization.builtins.SetSerializer

internal data class CompletionPopupSpecificsHolder(override val eid: EID) : Entity {
  companion object : EntityType<CompletionPopupSpecificsHolder>(CompletionPopupSpecificsHolder::class, ::CompletionPopupSpecificsHolder) {
    val ApplicableLanguagesAttr = requiredValue("applicableLanguages", SetSerializer(LanguageId.serializer()))
    /**
     * Transient, so the specifics object is kept only in memory, unlike the language set, which is
     * stored with a serializer.
     */
    val PopupSpecifisAttr = requiredTransient<CompletionPopupSpecifics>("popupSpecifis")
  }

  val applicableLanguages by ApplicableLanguagesAttr
  val popupSpecifis by PopupSpecifisAttr
}

internal fun completionPopupSpecificsForLanguage(languageId: LanguageId?): CompletionPopupSpecifics {
  // A null languageId matches no holder, because the sets hold non-null ids, so it gets the
  // default. If two holders list the same language, the first one returned by all() wins.
  val foundInDB = CompletionPopupSpecificsHolder.all().firstOrNull {
    it.applicableLanguages.contains(languageId)
  }?.popupSpecifis

  return foundInDB
         ?: DefaultCompletionPopupSpecifics.Instance
}

@ContributionPoint
internal fun ContributionScope.installCompletionPopupSpecifics(languages: Set<LanguageId>, specifics: CompletionPopupSpecifics) {
  new(CompletionPopupSpecificsHolder) {
    it.set(CompletionPopupSpecificsHolder.ApplicableLanguagesAttr, languages)
    it.set(CompletionPopupSpecificsHolder.PopupSpecifisAttr, specifics)
  }
}

@ContributionPoint
fun ContributionScope.installCompletionPopupSpecifics(languageId: LanguageId, specifics: CompletionPopupSpecifics) {
  installCompletionPopupSpecifics(setOf(languageId), specifics)
}
