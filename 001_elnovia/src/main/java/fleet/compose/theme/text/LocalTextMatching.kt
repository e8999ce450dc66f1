package fleet.compose.theme.text

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/** How views match text against what the user typed; the frontend provides its own. */
val LocalTextMatching: ProvidableCompositionLocal<TextMatching> = staticCompositionLocalOf<TextMatching> { TextMatching }

@JvmField
val localTextMatching: ProvidableCompositionLocal<TextMatching> = LocalTextMatching
