// Stands in for the HTML embedded content hook of the maker's platform.
package fleet.com.intellij.html.embedding

/** Content of another language that HTML can embed; each support names its language. */
interface HtmlEmbeddedContentSupport {
  val languageId: String get() = javaClass.simpleName.removeSuffix("EmbeddedContentSupport").removeSuffix("Html")
}
