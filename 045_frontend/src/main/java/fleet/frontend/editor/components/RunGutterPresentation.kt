package fleet.frontend.editor.components

import elnovia.model.ThemeKey

data class RunGutterPresentation(
  val title: String,
  val iconProducer: (Boolean) -> ThemeKey<String>,
  val tooltipProducer: (Boolean) -> String,
  val hasRunChooser: Boolean,
)
