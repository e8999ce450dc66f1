/*
 * Builds the "Context Menus" gallery from the source looked up for ContextMenus.kt plus a
 * composable closure.
 */
package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

fun contextMenuTestExamples(): Gallery =
  gallery(
    "Context Menus",
    ElnoviaExamples.sourceCodeForFile("ContextMenus.kt"),
    ContextMenusContextMenuTestExamplesClosure,
  )
