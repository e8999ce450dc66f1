// Stands in for the CssHtmlEmbeddedContentSupport of the maker's language support.
package fleet.com.intellij.psi.css

import fleet.com.intellij.html.embedding.HtmlEmbeddedContentSupport

open class CssHtmlEmbeddedContentSupport : HtmlEmbeddedContentSupport
