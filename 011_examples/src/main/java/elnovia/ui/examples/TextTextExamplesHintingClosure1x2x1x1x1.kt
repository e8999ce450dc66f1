/*
 * Returns the name of a FontHinting value; the opt-in is required because FontHinting is
 * experimental.
 */
@file:OptIn(ExperimentalTextApi::class)

package elnovia.ui.examples

import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.FontHinting

internal object TextTextExamplesHintingClosure1x2x1x1x1 : (FontHinting) -> String {
    override fun invoke(p1: FontHinting): String = p1.name
}
