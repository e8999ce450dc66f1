package fleet.ai.frontend.markdown

import fleet.compose.theme.components.gallery.gallery
import fleet.frontend.ui.internal.uiGallery
import fleet.kernel.plugins.ContributionScope

/**
 * A larger sample that mixes the constructs simple markdown renders: headers, emphasis, strong
 * emphasis, code spans and links, each in running text.
 */
internal const val BigExample: String = """# Simple markdown

Simple markdown renders a *small* part of markdown inside **one** text: emphasis written with
*asterisks* or _underscores_, strong emphasis written with **asterisks** or __underscores__,
and _you **can** combine them_.

## Code and links

Code spans such as `val answer = 42` keep their text as it is, even `a <tag> inside`.
Links such as [Markdown Live Preview](https://markdownlivepreview.com/) open in the browser.

### Headers

Headers of levels one to three have their own styles; deeper levels look like level three.
"""

/** Plain one-line samples, each shown as its own example. */
private val PlainExamples: List<String> = listOf(
  "# Header 1",
  "## Header 2",
  "### Header 3",
  "Plain text without any markup.",
)

/** Registers the gallery of simple markdown samples, one example per construct and a big mixed one. */
fun ContributionScope.registerSimpleMarkdownGalleryExamples() {
  uiGallery {
    gallery(name = "Simple Markdown", sourceCode = { null }) {
      for (text in PlainExamples) {
        example(name = text, content = SimpleMarkdownGalleryRegisterSimpleMarkdownGalleryExamplesClosure1x2x1(text))
      }
      example(name = "Emphasis", content = SimpleMarkdownGalleryRegisterSimpleMarkdownGalleryExamplesClosure1x2x2)
      example(name = "Strong emphasis", content = SimpleMarkdownGalleryRegisterSimpleMarkdownGalleryExamplesClosure1x2x3)
      example(name = "Combined emphasis", content = SimpleMarkdownGalleryRegisterSimpleMarkdownGalleryExamplesClosure1x2x4)
      example(name = "Code span", content = SimpleMarkdownGalleryRegisterSimpleMarkdownGalleryExamplesClosure1x2x5)
      example(name = "Link with title", content = SimpleMarkdownGalleryRegisterSimpleMarkdownGalleryExamplesClosure1x2x6)
      example(name = "Big example", content = SimpleMarkdownGalleryRegisterSimpleMarkdownGalleryExamplesClosure1x2x7)
    }
  }
}
