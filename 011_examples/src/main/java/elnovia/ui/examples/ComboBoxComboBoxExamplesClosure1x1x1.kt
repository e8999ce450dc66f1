/*
 * Shows the standard and large combo box demos in a column spaced 10dp, standard first.
 */
package elnovia.ui.examples

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext

internal object ComboBoxComboBoxExamplesClosure1x1x1 : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(boxScope: BoxScope) {
    // The BoxScope is cast to ElnoviaContext, so the scope passed in must also be an
    // ElnoviaContext or a ClassCastException is thrown.
    return boxScope.run {
      Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        content = {
          (boxScope as ElnoviaContext).ComboxBoxExample()
          (boxScope as ElnoviaContext).LargeComboxBoxExample()
        }
      )
    }
  }
}
