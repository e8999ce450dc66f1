package fleet.compose.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.DpOffset
import elnovia.model.ActionContext
import elnovia.model.Trigger
import elnovia.windowManagement.api.MouseButton

/** Receives the clicks on components that report them; the default one drops them. */
interface Analytics {
  /** What was clicked: the kind of component and the trigger it runs, if any. */
  data class Metadata(val componentType: ComponentType, val relatedTrigger: Trigger?)

  enum class ComponentType { Button, DropDownList }

  fun logClick(metadata: Metadata, button: MouseButton, clickCount: Int, position: DpOffset, actionContext: ActionContext)

  companion object {
    /** Analytics that records nothing. */
    val None: Analytics = object : Analytics {
      override fun logClick(metadata: Metadata, button: MouseButton, clickCount: Int, position: DpOffset, actionContext: ActionContext) {}
    }
  }
}

val LocalAnalytics: ProvidableCompositionLocal<Analytics> = staticCompositionLocalOf { Analytics.None }

@JvmField
val localAnalytics: ProvidableCompositionLocal<Analytics> = LocalAnalytics
