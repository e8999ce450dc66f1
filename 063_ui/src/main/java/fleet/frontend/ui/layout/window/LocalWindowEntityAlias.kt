package fleet.frontend.ui.layout.window

import androidx.compose.runtime.ProvidableCompositionLocal
import fleet.frontend.layout.WindowEntity

/** The lower-case name under which callers read [LocalWindowEntity]. */
val localWindowEntity: ProvidableCompositionLocal<WindowEntity>
  get() = LocalWindowEntity
