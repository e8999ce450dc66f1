/*
 * Registers four examples on a gallery: three pass ready-made content objects, while the last
 * builds a state cell inside its block and hands it to its column content.
 */
package elnovia.ui.examples

import androidx.compose.foundation.layout.Column
import fleet.compose.theme.components.gallery.Gallery
import elnovia.state

/**
 * Because this object implements (Gallery) -> Unit, it can be passed wherever a gallery callback
 * is expected.
 */
internal object TableViewTableViewExamplesClosure : (Gallery) -> Unit {
  override fun invoke(gallery: Gallery) {
    gallery.example("Table", content = TableViewTableViewExamplesClosure1x1)
    gallery.example("Lazy Table", content = TableViewTableViewExamplesClosure1x2)
    gallery.example("Lazy Table", content = TableViewTableViewExamplesClosure1x3)
    gallery.example("Lazy Table With Big Items") {
      // The table's size lives in a state cell shared with the column content
      val sizeCell = state(TableViewTableViewExamplesSizeCellClosure1x4x1)
      Column(content = TableViewTableViewExamplesClosure1x4x1(sizeCell))
    }
  }
}
