package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

/**
 * Gallery titled "Table View", listing this file's source beside its examples.
 */
fun tableViewExamples(): Gallery =
  gallery("Table View", ElnoviaExamples.sourceCodeForFile("TableView.kt"), TableViewTableViewExamplesClosure)
