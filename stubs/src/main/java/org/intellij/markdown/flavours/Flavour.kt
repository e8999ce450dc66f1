// Stand-in for the markdown library's flavour interface.
package org.intellij.markdown.flavours

/** A markdown dialect. */
interface MarkdownFlavourDescriptor
