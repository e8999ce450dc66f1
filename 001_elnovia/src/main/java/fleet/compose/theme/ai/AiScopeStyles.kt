@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.compose.theme.ai

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ButtonStyle

import elnovia.ElnoviaContext
import elnovia.ui.components.TextInputColors

/*
 * The AI styles inside the content of Row, Column and Box: the scopes that the view-context layouts
 * give their content are view contexts too; any other scope uses the root context.
 */

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun RowScope.aiButtonStyle(): ButtonStyle = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).aiButtonStyle()

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun RowScope.aiLargeButtonStyle(): ButtonStyle = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).aiLargeButtonStyle()

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun RowScope.aiLargeSquareButtonStyle(): ButtonStyle = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).aiLargeSquareButtonStyle()

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun RowScope.aiRecipeStyle(): ButtonStyle = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).aiRecipeStyle()

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun RowScope.aiTextInputColors(): TextInputColors = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).aiTextInputColors()

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun ColumnScope.aiButtonStyle(): ButtonStyle = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).aiButtonStyle()

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun ColumnScope.aiLargeButtonStyle(): ButtonStyle = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).aiLargeButtonStyle()

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun ColumnScope.aiLargeSquareButtonStyle(): ButtonStyle = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).aiLargeSquareButtonStyle()

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun ColumnScope.aiRecipeStyle(): ButtonStyle = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).aiRecipeStyle()

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun ColumnScope.aiTextInputColors(): TextInputColors = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).aiTextInputColors()

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun BoxScope.aiButtonStyle(): ButtonStyle = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).aiButtonStyle()

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun BoxScope.aiLargeButtonStyle(): ButtonStyle = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).aiLargeButtonStyle()

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun BoxScope.aiLargeSquareButtonStyle(): ButtonStyle = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).aiLargeSquareButtonStyle()

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun BoxScope.aiRecipeStyle(): ButtonStyle = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).aiRecipeStyle()

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun BoxScope.aiTextInputColors(): TextInputColors = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).aiTextInputColors()
