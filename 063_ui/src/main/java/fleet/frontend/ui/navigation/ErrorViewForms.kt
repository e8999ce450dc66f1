package fleet.frontend.ui.navigation

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

/**
 * The error view with [iconKey] above [message], for callers that name the text `message`.
 */
@Suppress("FunctionName")
@Composable
fun ElnoviaContext.errorViewView(
    iconKey: ThemeKey<String>?,
    vararg noClash: Unit,
    message: String,
) = errorViewView(iconKey = iconKey, errorMessage = message)
