/*
 * Returns the name of a FontSmoothing value; the opt-in is required because FontSmoothing is
 * experimental.
 */
@file:OptIn(ExperimentalTextApi::class)

package elnovia.ui.examples

import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.FontSmoothing

internal object TextTextExamplesSmoothingClosure1x2x1x1x1 : (FontSmoothing) -> String {
    override fun invoke(p1: FontSmoothing): String = p1.name
}
