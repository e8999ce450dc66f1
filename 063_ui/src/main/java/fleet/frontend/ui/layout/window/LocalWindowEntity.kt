package fleet.frontend.ui.layout.window

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import fleet.frontend.layout.WindowEntity

val LocalWindowEntity: ProvidableCompositionLocal<WindowEntity> = staticCompositionLocalOf(WindowViewLocalWindowEntityClosure)
