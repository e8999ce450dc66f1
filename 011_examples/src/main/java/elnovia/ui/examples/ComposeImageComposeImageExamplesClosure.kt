/*
 * Invoking this object calls gallery.example four times: the first three pass titled body objects,
 * the fourth an inline lambda.
 */
package elnovia.ui.examples

import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.gallery.Gallery
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView

// Registers the Compose image examples in the gallery.
internal object ComposeImageComposeImageExamplesClosure : (Gallery) -> Unit {
  override fun invoke(gallery: Gallery) {
    gallery.example("Compose Color Image", body = ComposeImageComposeImageExamplesClosure1x1)
    gallery.example("Compose Icons", body = ComposeImageComposeImageExamplesClosure1x2)
    gallery.example("Low and Normal Dpi Icons", body = ComposeImageComposeImageExamplesClosure1x3)
    // The inline body builds a new list model each time it runs, passing 10000 and a provider
    // object.
    gallery.example("ListView with Compose Icons") {
      val model = listModel(10000, provideModel = ComposeImageComposeImageExamplesClosure1x4x1)
      // The list view's height is fixed at 600 dp, with lazy set to true.
      listView(model = model, modifier = Modifier.height(600.dp), lazy = true)
    }
  }
}
