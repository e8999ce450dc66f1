package fleet.frontend.lang

import andel.editor.MutableDocument
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.new
import elnovia.model.components.editor.BraceMatcher
import fleet.api.workspace.document.LanguageId
import fleet.ast.AST
import fleet.common.document.EditorEntity
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

/** Registers how the braces of a language are paired; [matcher] is made once, here. */
@ContributionPoint
fun ContributionScope.braceMatcher(languageId: LanguageId, matcher: () -> BraceMatcher<AST<*>>) {
  new(BraceMatcherEntity) {
    it[BraceMatcherEntity.LanguageIdAttr] = languageId
    it[BraceMatcherEntity.MatcherAttr] = matcher()
  }
}

/** The brace matcher registered for [languageId], or one that pairs nothing. */
fun braceMatcher(languageId: LanguageId?): BraceMatcher<AST<*>> =
  languageId?.let { entity(BraceMatcherEntity.LanguageIdAttr, it)?.matcher } ?: NoBraceMatcher

@JvmName("braceMatcherOfDocument")
fun MutableDocument.getBraceMatcher(): BraceMatcher<AST<*>> = braceMatcher

@JvmName("braceMatcherOfEditor")
fun EditorEntity?.getBraceMatcher(): BraceMatcher<AST<*>> = braceMatcher
