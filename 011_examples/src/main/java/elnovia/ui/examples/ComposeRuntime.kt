/*
 * Builds the "Compose Runtime" gallery, with this file's source attached, and adds one example
 * that displays a counter read from an endless flow.
 */
package elnovia.ui.examples

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.getValue
import androidx.compose.runtime.elnoviaCollectAsState
import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlin.time.Duration.Companion.seconds

fun composeRuntimeExamples(): Gallery = gallery("Compose Runtime", ElnoviaExamples.sourceCodeForFile("ComposeRuntime.kt")) {
    // Cold flow that emits 1, then 2 one second later, and so on. It ends only when the collector
    // is cancelled.
    val numbersFlow = flow {
        var i = 1
        while (true) {
            emit(i)
            delay(1.seconds)
            i++
        }
    }

    example("collectAsState") {
        val counter by numbersFlow.elnoviaCollectAsState(0)
        BasicText("Counter: $counter")
    }
}
