// Stand-in for the Svelte plugin's markup parser definition: no Svelte grammar here, so the plain lexer and parser.
package dev.blachut.svelte.lang.parsing.html

import dev.blachut.svelte.lang.psi.SvelteLanguage
import fleet.com.intellij.html.embedding.HtmlEmbeddedContentSupport
import fleet.com.intellij.lang.PlainParserDefinition

class SvelteHTMLParserDefinition : PlainParserDefinition(SvelteLanguage)

/** Tells the HTML support which Svelte tags hold embedded content; none without a Svelte grammar. */
class SvelteHtmlEmbeddedContentSupport : HtmlEmbeddedContentSupport {
  override val languageId: String get() = SvelteLanguage.id
}
