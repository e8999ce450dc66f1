/*
 * A marker type that separates code fence markup from other document markup.
 */
package fleet.plugins.markdown.frontend.language

import fleet.frontend.document.DocumentMarkupEntity

internal interface MarkdownCodeFenceMarkupEntity : DocumentMarkupEntity
