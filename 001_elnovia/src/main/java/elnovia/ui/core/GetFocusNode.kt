package elnovia.ui.core

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

/** The focus node this context is in: [focusNode] as a call. */
@Composable
@Suppress("DEPRECATION")
fun ElnoviaContext.getFocusNode(): FocusNode = focusNode
