package fleet.plugins.markdown.frontend.preview

import org.intellij.markdown.flavours.commonmark.CommonMarkFlavourDescriptor

/** The markdown dialect that the editor and the preview parse. */
object MarkdownDefaultFlavour : CommonMarkFlavourDescriptor()
