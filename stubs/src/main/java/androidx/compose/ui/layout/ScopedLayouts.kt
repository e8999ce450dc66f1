// Stand-in for the Compose fork's Layout forms whose content runs on a given scope object or view context.
package androidx.compose.ui.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/** Lays out [content], run with [context] as its receiver, with [measurePolicy]. */
@Composable
fun <S> Layout(
  context: S,
  content: @Composable S.() -> Unit,
  modifier: Modifier = Modifier,
  measurePolicy: MeasurePolicy,
) {
  Layout(content = { context.content() }, modifier = modifier, measurePolicy = measurePolicy)
}

/** Lays out one content group per lambda of [contents], each run in this context, with [measurePolicy]. */
@Composable
fun ElnoviaContext.Layout(
  contents: List<ElnoviaContext.() -> Unit>,
  modifier: Modifier = Modifier,
  measurePolicy: MultiContentMeasurePolicy,
) {
  contextLayout(this, contents, modifier, measurePolicy)
}

// Outside the context receiver, so the call below is Compose's own multi-content Layout.
@Composable
private fun contextLayout(
  context: ElnoviaContext,
  contents: List<ElnoviaContext.() -> Unit>,
  modifier: Modifier,
  measurePolicy: MultiContentMeasurePolicy,
) {
  Layout(contents.map { content -> @Composable { context.content() } }, modifier, measurePolicy)
}

/** Lays out one content group per composable of [contents], each run in this context, with [measurePolicy]. */
@JvmName("LayoutComposableContents")
@Composable
fun ElnoviaContext.Layout(
  contents: List<@Composable ElnoviaContext.() -> Unit>,
  modifier: Modifier = Modifier,
  measurePolicy: MultiContentMeasurePolicy,
) {
  composableContextLayout(this, contents, modifier, measurePolicy)
}

// Outside the context receiver, so the call below is Compose's own multi-content Layout.
@Composable
private fun composableContextLayout(
  context: ElnoviaContext,
  contents: List<@Composable ElnoviaContext.() -> Unit>,
  modifier: Modifier,
  measurePolicy: MultiContentMeasurePolicy,
) {
  Layout(contents.map { content -> @Composable { context.content() } }, modifier, measurePolicy)
}
