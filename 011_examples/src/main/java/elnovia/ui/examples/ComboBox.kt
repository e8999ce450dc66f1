/*
 * Builds a gallery page with two combo box demos that share the same ten-item list: a standard
 * ComboBox and a LargeComboBox. Each demo pairs an empty text input model with a list model. That
 * model's rows draw a rounded, theme-filled cell and highlight the part of the title matched by
 * the row's matcher.
 */
package elnovia.ui.examples

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.components.combobox.ComboBox
import fleet.compose.theme.components.combobox.LargeComboBox
import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery
import fleet.compose.theme.components.popupItemCellColors
import fleet.compose.theme.keys.TextStyleKeys

import elnovia.ElnoviaContext
import elnovia.model.Propagate
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.listModel
import elnovia.ui.components.textInputModel

/**
 * The gallery is named "ComboBox", shows this file's source and takes its content from
 * ComboBoxComboBoxExamplesClosure.
 */
fun comboBoxExamples(): Gallery =
  gallery("ComboBox", ElnoviaExamples.sourceCodeForFile("ComboBox.kt"), ComboBoxComboBoxExamplesClosure)

@Composable
internal fun ElnoviaContext.ComboxBoxExample(modifier: Modifier = Modifier) {
  val model = textInputModel("")
  // Ten items, "example 0" to "example 9". Each title is passed as both of the first two ListItem
  // arguments and as the container test tag, so tests can find a row by its visible text.
  val list = listModel(
    (0..9).map {
      val title = "example $it"
      ListItem(
        title,
        title,
        containerTestTag = title
      ) {
        // The row fill comes from popupItemCellColors for the item passed to this cell lambda.
        val theme = popupItemCellColors(it)
        // The caller's modifier is applied to every row as well as to the combo box itself, so any
        // modifier passed in affects both.
        Box(
          modifier
            .padding(horizontal = 4.dp)
            .height(28.dp)
            .background(theme.fill, RoundedCornerShape(8.dp))
            .padding(horizontal = 12.dp),
          Alignment.CenterStart
        ) {
          // buildStringWithMatcher marks the parts of the title that it.matcher matched.
          UiText(
            buildStringWithMatcher(
              string = title,
              matcher = it.matcher,
            ),
            style = TextStyleKeys.Default,
          )
        }
      }
    },
    options = ListViewOptions(true)
  ) { Propagate.STOP }
  ComboBox(text = model, listModel = list, modifier = modifier, autoselect = true)
}

@Composable
internal fun ElnoviaContext.LargeComboxBoxExample(modifier: Modifier = Modifier) {
  // The list and row layout are the same as in the standard example. Only the final combo box
  // differs.
  val model = textInputModel("")
  val list = listModel(
    (0..9).map {
      val title = "example $it"
      ListItem(
        title,
        title,
        containerTestTag = title
      ) {
        val theme = popupItemCellColors(it)
        Box(
          modifier
            .padding(horizontal = 4.dp)
            .height(28.dp)
            .background(theme.fill, RoundedCornerShape(8.dp))
            .padding(horizontal = 12.dp),
          Alignment.CenterStart
        ) {
          UiText(
            buildStringWithMatcher(
              string = title,
              matcher = it.matcher,
            ),
            style = TextStyleKeys.Default,
          )
        }
      }
    },
    options = ListViewOptions(true)
  ) { Propagate.STOP }
  LargeComboBox(text = model, listModel = list, modifier = modifier, autoselect = true)
}
