// Stand-in for the markdown library's CommonMark flavour.
package org.intellij.markdown.flavours.commonmark

import org.intellij.markdown.flavours.MarkdownFlavourDescriptor

open class CommonMarkFlavourDescriptor : MarkdownFlavourDescriptor
