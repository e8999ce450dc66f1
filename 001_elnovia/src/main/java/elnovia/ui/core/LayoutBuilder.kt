package elnovia.ui.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.unit.Constraints
import elnovia.ElnoviaContext
import elnovia.ID

/**
 * A measurable emitted by view code: measuring runs [composableMeasurable] in [elnoviaContext] on the
 * composition's [composer] and keeps the resulting thunk, whose placement the parent reads afterwards.
 */
class LayoutBuilder(
  val emissionStack: LayoutEmissionStack,
  val composableMeasurable: ComposableMeasurable,
  val id: ID,
  val elnoviaContext: ElnoviaContext,
  internal val composer: Composer,
) : Measurable {
  /** The thunk of the last measure, or null before the first one. */
  var layoutThunk: LayoutThunk? = null
    private set

  override val parentData: Any?
    get() = composableMeasurable.parentData

  override fun measure(constraints: Constraints): LayoutThunk {
    val block: @Composable () -> LayoutThunk = {
      with(composableMeasurable) { elnoviaContext.measure(constraints) }
    }
    @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
    val thunk = (block as (Composer, Int) -> LayoutThunk)(composer, 0)
    layoutThunk = thunk
    return thunk
  }

  override fun minIntrinsicWidth(height: Int): Int = composableMeasurable.minIntrinsicWidth(height)

  override fun maxIntrinsicWidth(height: Int): Int = composableMeasurable.maxIntrinsicWidth(height)

  override fun minIntrinsicHeight(width: Int): Int = composableMeasurable.minIntrinsicHeight(width)

  override fun maxIntrinsicHeight(width: Int): Int = composableMeasurable.maxIntrinsicHeight(width)

  override fun toString(): String = "LayoutBuilder($id)"
}

/** The builders emitted into the current scope; a [maximumSize] of -1 means no limit. */
class LayoutBuilderStack {
  val layoutBuilders: MutableList<LayoutBuilder> = ArrayList()
  var maximumSize: Int = -1
}
