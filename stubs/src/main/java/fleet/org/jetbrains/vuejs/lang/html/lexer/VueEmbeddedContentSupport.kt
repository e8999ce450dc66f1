// Stands in for the VueEmbeddedContentSupport of the maker's language support.
package fleet.org.jetbrains.vuejs.lang.html.lexer

import fleet.com.intellij.html.embedding.HtmlEmbeddedContentSupport

open class VueEmbeddedContentSupport : HtmlEmbeddedContentSupport
