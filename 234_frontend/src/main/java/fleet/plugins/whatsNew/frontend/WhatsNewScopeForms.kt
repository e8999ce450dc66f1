package fleet.plugins.whatsNew.frontend

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.components.TextInputMode
import elnovia.ui.components.TextInputModel
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import elnovia.ui.core.OffshoreContext
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.WebImage
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.produceCell

/*
 * The view-context components that the What's New closures call in the content of a Box or a Column, whose only
 * receiver there is the plain layout scope. The scopes that the view-context layouts give their content are view
 * contexts too and draw through themselves; any other scope draws through the root context.
 *
 * These forms stay in this package: as toolkit forms they would stand beside the view-context ones in every content
 * that is both a layout scope and a view context, and make those calls ambiguous. Here they are found only where
 * the imported view-context forms do not apply.
 */

private val BoxScope.viewContext: ElnoviaContext
  get() = (this as? ElnoviaContext) ?: ElnoviaContext.Root

private val ColumnScope.viewContext: ElnoviaContext
  get() = (this as? ElnoviaContext) ?: ElnoviaContext.Root

/** A column placed in a box's content, [modifier] applied to it; [content] runs in the column's scope. */
@Composable
@Suppress("UnusedReceiverParameter")
internal fun BoxScope.Column(
  modifier: Modifier = Modifier,
  content: @Composable ColumnScope.() -> Unit,
) = columnOutsideBox(modifier, content)

/** The plain Column, called where no box scope is a receiver, so that the call does not come back here. */
@Composable
private fun columnOutsideBox(
  modifier: Modifier,
  content: @Composable ColumnScope.() -> Unit,
) = androidx.compose.foundation.layout.Column(modifier, Arrangement.Top, Alignment.Start, content)

/** The image decoded from [bytes] (still or animated) in a box's content. */
@Composable
internal fun BoxScope.WebImage(
  modifier: Modifier = Modifier,
  bytes: ByteArray,
) = viewContext.WebImage(modifier, bytes)

/** A spinner in a box's content: [body] draws each frame with the rotation angle, one turn per [durationInMillis]. */
@Composable
internal fun BoxScope.Spinner(
  modifier: Modifier = Modifier,
  durationInMillis: Int = 1000,
  body: @Composable BoxScope.(State<Float>) -> Unit,
) = viewContext.Spinner(modifier, durationInMillis, body)

/** The icon of the theme key [icon] in a box's content, its colors replaced by [tint], turned by [rotation]. */
@Composable
internal fun BoxScope.Icon(
  vararg noClash: Unit,
  icon: ThemeKey<String>,
  size: DpSize,
  tint: Map<String, Color>?,
  rotation: State<Float>? = null,
  modifier: Modifier = Modifier,
) = viewContext.Icon(icon = icon, size = size, tint = tint, rotation = rotation, modifier = modifier)

/** The icon of the theme key [icon], its colors replaced by [tint] (a color slot's name to the color drawn there). */
@Composable
internal fun ElnoviaContext.Icon(
  vararg noClash: Unit,
  icon: ThemeKey<String>,
  size: DpSize,
  tint: Map<String, Color>?,
  rotation: State<Float>? = null,
  modifier: Modifier = Modifier,
) = Icon(icon, size, modifier, palette = tint, rotation = rotation)

/** [content] in a box's content, with [tooltipText] shown on hover. */
@Composable
internal fun BoxScope.withTooltip(
  vararg noClash: Unit,
  tooltipText: String?,
  content: @Composable ElnoviaContext.() -> Unit,
) = viewContext.withTooltip(tooltipText = tooltipText, content = content)

/** A cell in a box's content holding [initial] until [producer], run again whenever [deps] change, gives its value. */
@Composable
internal fun <T> BoxScope.produceCell(
  vararg deps: Any?,
  initial: T,
  producer: suspend (OffshoreContext) -> T,
): Cell<T> = viewContext.produceCell(*deps, initial = initial, produce = producer)

/** The model of an empty text input in [mode], whose state the column's view keeps. */
@Composable
internal fun ColumnScope.textInputModel(
  vararg noClash: Unit,
  mode: TextInputMode,
): TextInputModel = viewContext.textInputModel(mode = mode)

/** The text input of [model] in a column's content, laid out with [modifier]. */
@Composable
internal fun ColumnScope.textInput(
  model: TextInputModel,
  modifier: Modifier = Modifier,
) = viewContext.textInput(model, modifier)
