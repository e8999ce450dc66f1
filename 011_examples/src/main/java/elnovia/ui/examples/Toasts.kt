/*
 * Builds the "Toasts" gallery with two examples that call the same private composable, which shows
 * a default toast and a BIG toast stacked in a padded column. The second example puts that column
 * in a Box after a block of long paragraph text. Because it comes later in the Box, it is drawn
 * over the text, showing the toasts against content.
 */
package elnovia.ui.examples

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ElnoviaContext
import elnovia.ui.components.Toast
import elnovia.ui.components.ToastStyle

fun toastExamples(): Gallery {
  return gallery(title = "Toasts",
                 sourceCode = ElnoviaExamples.sourceCodeForFile("Toasts.kt")) {
    example("Toast") {
      Toasts()
    }
    example("Toast Above Content") {
      Box {
        // The fixed 240 by 160 dp bounds keep the text block small, so the long paragraph wraps
        // across many lines behind the toasts.
        UiText(text = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Sed vestibulum purus a nisi rutrum, non efficitur est accumsan. Sed ut felis nec libero dignissim tempor eu ut quam. Phasellus varius vulputate quam in hendrerit. Quisque consequat nec nulla eget lobortis. Sed vel risus dolor. Nullam tempor vel odio quis lobortis. Ut eget ante ac massa ultrices hendrerit. Quisque et imperdiet nisl. Praesent tincidunt sit amet justo at rutrum. Sed efficitur tortor lectus, sit amet condimentum dolor posuere eu. Curabitur eu orci vestibulum nulla pretium faucibus. Duis non erat at nibh suscipit pulvinar. Vestibulum nec tristique sem, at volutpat velit. Morbi sit amet ullamcorper nulla. Maecenas dignissim fermentum justo vitae facilisis.", style = ElnoviaParagraphStyle.multiline, modifier = Modifier.width(240.dp).height(160.dp))
        Toasts()
      }
    }
  }
}

/**
 * The 16 dp top and start padding moves the pair in from the container's corner. The 8 dp spacer
 * separates the default toast from the BIG one.
 */
@Composable
private fun ElnoviaContext.Toasts() {
  Column(modifier = Modifier.padding(top = 16.dp, start = 16.dp)) {
    Toast(text = "Copy ⌘C")
    Spacer(modifier = Modifier.height(8.dp))
    Toast(text = "Hold ⌘Q to Quit", style = ToastStyle.BIG)
  }
}
