// Stands in for the JSHtmlEmbeddedContentSupport of the maker's language support.
package fleet.com.intellij.javascript

import fleet.com.intellij.html.embedding.HtmlEmbeddedContentSupport

open class JSHtmlEmbeddedContentSupport : HtmlEmbeddedContentSupport
