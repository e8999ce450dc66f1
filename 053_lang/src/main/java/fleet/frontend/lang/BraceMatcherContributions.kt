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

/**
 * The brace matcher registered for [languageId], else one that pairs the braces of the brace aspects the languages
 * registered (see [nodeAspects]: Kotlin's, JSON's, …); a document of no language gets one that pairs nothing.
 */
fun braceMatcher(languageId: LanguageId?): BraceMatcher<AST<*>> =
  languageId?.let { entity(BraceMatcherEntity.LanguageIdAttr, it)?.matcher ?: aspectBraceMatcher } ?: NoBraceMatcher

/** Pairs the braces that the registered brace aspects tell; it suggests no closing brace (typing takes those from its table). */
private val aspectBraceMatcher: BraceMatcher<AST<*>> =
  ASTBraceMatcher(nodeToBrace = { node -> node?.let { getAspectMap(BraceNodeAspect.Id)[it.type] } }, isLeft = { false })

@JvmName("braceMatcherOfDocument")
fun MutableDocument.getBraceMatcher(): BraceMatcher<AST<*>> = braceMatcher

@JvmName("braceMatcherOfEditor")
fun EditorEntity?.getBraceMatcher(): BraceMatcher<AST<*>> = braceMatcher
