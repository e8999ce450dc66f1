package elnovia.ui.components.editor

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

/** A width or length that is never negative. */
typealias UFloat = Float

/** Content drawn by an editor popup or widget. */
typealias ElnoviaContextContent = @Composable ElnoviaContext.() -> Unit
