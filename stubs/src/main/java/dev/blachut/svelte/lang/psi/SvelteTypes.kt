// Stand-in for the Svelte plugin's language, node and token types.
package dev.blachut.svelte.lang.psi

import fleet.com.intellij.lang.Language
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object SvelteLanguage : Language("Svelte", "text/svelte")

object SvelteHtmlElementTypes {
  @JvmField val SVELTE_HTML_TAG: IElementType = IElementType("SVELTE_HTML_TAG", SvelteLanguage)
}

object SvelteJSElementTypes {
  @JvmField val PARAMETER: IElementType = IElementType("PARAMETER", SvelteLanguage)
}

object SvelteTokenTypes {
  @JvmField val START_MUSTACHE: IElementType = IElementType("START_MUSTACHE", SvelteLanguage)
  @JvmField val END_MUSTACHE: IElementType = IElementType("END_MUSTACHE", SvelteLanguage)
  @JvmField val LIKE_KEYWORD: IElementType = IElementType("LIKE_KEYWORD", SvelteLanguage)

  /** Block keywords: `#if`, `:else`, `/each`, `@html`… */
  @JvmField val KEYWORDS: TokenSet = TokenSet.create(LIKE_KEYWORD)
}
