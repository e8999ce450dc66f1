package elnovia.ui.components.split

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state
import elnovia.ui.core.boundary

/**
 * Collects exactly one first and one second child; a context can be collected once.
 */
class SplitContext(elnoviaContext: ElnoviaContext): ElnoviaContext by elnoviaContext {
  data class Child(
    val visibility: StateCell<Boolean>,
    val shape: Shape = RectangleShape,
    val builder: @Composable ElnoviaContext.() -> Unit,
  )

  private var first: Child? = null
  private var second: Child? = null
  var disposed = false

  @Composable
  fun first(
    visibility: StateCell<Boolean> = state { true },
    shape: Shape = RectangleShape,
    builder: @Composable ElnoviaContext.() -> Unit,
  ) {
    // Calling first again replaces the earlier child; the builder is wrapped in a boundary.
    first = Child(
      visibility = visibility,
      shape = shape,
      builder = { boundary { builder() } },
    )
  }

  /**
   * Fixed visibility, wrapped as a constant cell that never changes.
   */
  @Composable
  fun first(
    visibility: Boolean,
    shape: Shape = RectangleShape,
    builder: @Composable ElnoviaContext.() -> Unit,
  ) = first(
    visibility = StateCell.Constant(visibility),
    shape = shape,
    builder = builder,
  )

  /**
   * [first] with its builder named [content] and its visibility named [visibility] or [visible] (shown when neither is
   * given); the unused vararg keeps this form apart from the positional ones.
   */
  @Composable
  fun first(
    vararg noClash: Unit,
    visibility: StateCell<Boolean>? = null,
    visible: StateCell<Boolean>? = null,
    shape: Shape = RectangleShape,
    content: @Composable ElnoviaContext.() -> Unit,
  ) = first(visibility ?: visible ?: state { true }, shape, content)

  /** [first] shown while [visible], with its builder named [content]; the unused vararg keeps this form apart. */
  @Composable
  fun first(
    vararg noClash: Unit,
    visible: Boolean,
    shape: Shape = RectangleShape,
    content: @Composable ElnoviaContext.() -> Unit,
  ) = first(visible, shape, content)

  @Composable
  fun second(
    visibility: StateCell<Boolean> = state { true },
    shape: Shape = RectangleShape,
    builder: @Composable ElnoviaContext.() -> Unit,
  ) {
    second = Child(
      visibility = visibility,
      shape = shape,
      builder = { boundary { builder() } },
    )
  }

  @Composable
  fun second(
    visibility: Boolean,
    shape: Shape = RectangleShape,
    builder: @Composable ElnoviaContext.() -> Unit,
  ) = second(
    visibility = StateCell.Constant(visibility),
    shape = shape,
    builder = builder,
  )

  /**
   * [second] with its builder named [content] and its visibility named [visibility] or [visible] (shown when neither is
   * given); the unused vararg keeps this form apart from the positional ones.
   */
  @Composable
  fun second(
    vararg noClash: Unit,
    visibility: StateCell<Boolean>? = null,
    visible: StateCell<Boolean>? = null,
    shape: Shape = RectangleShape,
    content: @Composable ElnoviaContext.() -> Unit,
  ) = second(visibility ?: visible ?: state { true }, shape, content)

  /** [second] shown while [visible], with its builder named [content]; the unused vararg keeps this form apart. */
  @Composable
  fun second(
    vararg noClash: Unit,
    visible: Boolean,
    shape: Shape = RectangleShape,
    content: @Composable ElnoviaContext.() -> Unit,
  ) = second(visible, shape, content)

  /**
   * Fails if already collected or if either child is missing; hide parts through visibility rather
   * than omitting them.
   */
  fun collect(): Pair<Child, Child> {
    require(!disposed) { "SplitContext is disposed" }
    // Marked disposed before the presence check, so a failed collect cannot be retried.
    disposed = true

    require(first != null && second != null) {
      "First and Second split parts should be always provided. Use `visibility` state to hide or show the part."
    }

    val res = first!! to second!!

    // Cleared so the context keeps no reference to the builders.
    first = null
    second = null

    return res
  }
}
