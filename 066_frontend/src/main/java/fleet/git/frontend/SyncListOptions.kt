package fleet.git.frontend

import androidx.compose.ui.graphics.Color
import elnovia.model.ThemeKey
import fleet.frontend.ui.triggers.GitActionId

/** Colors of a sync list's branch tag and the action its button runs (push or pull). */
internal data class SyncListOptions(
  val fillColor: ThemeKey<Color>,
  val textColor: ThemeKey<Color>,
  val borderColor: ThemeKey<Color>,
  val buttonLabel: String,
  val buttonTrigger: GitActionId,
)
