package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import elnovia.ui.components.FocusTargetScope
import fleet.frontend.template.FileTemplateChooserEntity

internal fun templateChooserView(chooser: FileTemplateChooserEntity): @Composable FocusTargetScope.() -> Unit =
  EditorEntityViewEditorEntityViewTemplateChooserViewClosure1x1(chooser)
