/*
 * Builds the Tree View gallery, pairing TreeTreeViewGalleryClosure content with this file's own
 * source text.
 */
package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

fun treeViewGallery(): Gallery = gallery(
    title = "Tree View",
    sourceCode = ElnoviaExamples.sourceCodeForFile("Tree.kt"),
    content = TreeTreeViewGalleryClosure
)
