/*
 * Builds the Window Manager gallery with this file's source attached and one example whose two
 * buttons resize the hosting window. Reset requests 1200 by 800, while Test requests 1200 by 600
 * and then 1200 by 800 within one click.
 */
package elnovia.ui.examples

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery
import elnovia.ui.core.localWindow
import elnovia.ui.loop.localWindowManager
import elnovia.windowManagement.api.Size
import elnovia.windowManagement.extensions.setSize

fun windowManagerExamples(): Gallery {
    return gallery(
        name = "Window Manager",
        sourceCode = ElnoviaExamples.sourceCodeForFile("WindowManager.kt"),
    ) {
        example("Window Size") {
            val windowManager = localWindowManager.current
            // The window is read from the composition local, so both buttons act on whichever
            // window hosts this example.
            val window = localWindow.current

            Column {
                Button(text = "Reset") {
                    window.setSize(Size(1200f, 800f))
                }
                Spacer(Modifier.size(4.dp, 4.dp))
                Button(text = "Test") {
                    // Both calls run back to back in the same handler, so the last request leaves
                    // the size at 1200 by 800, the same as Reset.
                    window.setSize(Size(1200f, 600f))
                    window.setSize(Size(1200f, 800f))
                }
            }
        }
    }
}
