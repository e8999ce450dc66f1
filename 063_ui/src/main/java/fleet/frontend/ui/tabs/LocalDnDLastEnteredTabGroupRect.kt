package fleet.frontend.ui.tabs

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.unit.DpRect
import fleet.util.AtomicRef

val LocalDnDLastEnteredTabGroupRect: ProvidableCompositionLocal<AtomicRef<DpRect?>> = compositionLocalOf(defaultFactory = TabGroupViewLocalDnDLastEnteredTabGroupRectClosure)
