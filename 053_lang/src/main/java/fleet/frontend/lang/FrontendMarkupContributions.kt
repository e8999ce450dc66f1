package fleet.frontend.lang

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.new
import fleet.api.workspace.document.LanguageId
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

/** Registers a function giving the markup (highlighting and the like) of each syntax node of a language. */
@ContributionPoint
fun ContributionScope.frontendMarkup(mediaType: LanguageId, highlighter: (SyntaxNode) -> FrontendMarkupData?) {
  new(FrontendMarkupEntity) {
    it[FrontendMarkupEntity.LanguageIdAttr] = mediaType
    it[FrontendMarkupEntity.HighlighterAttr] = highlighter
  }
}

/** The markup functions registered for [languageId]. */
fun frontendMarkupHighlighters(languageId: LanguageId): List<(SyntaxNode) -> FrontendMarkupData?> =
  entities(FrontendMarkupEntity.LanguageIdAttr, languageId).map { it.highlighter }
