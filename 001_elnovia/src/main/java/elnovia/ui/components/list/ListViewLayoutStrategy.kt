package elnovia.ui.components.list

/**
 * Strategies for [ListView] height and offset measurement during scrolling and resolution of layout.
 */
public sealed class ListViewLayoutStrategy {
  /**
   * Eagerly measures items, approximating their heights by height keys.
   *
   * When [measureChildrenWithWidthConstraints] is `true`, children are measured with width constraints.
   * With [disableAnimations] rows take their new places at once, without animating there.
   */
  public data class EagerHeightKeyApproximation(
    val measureChildrenWithWidthConstraints: Boolean = false,
    val disableAnimations: Boolean = false,
  ) : ListViewLayoutStrategy()

  /**
   * Eagerly measures all items completely; the most expensive strategy.
   */
  public data object EagerCompleteExpensive : ListViewLayoutStrategy()

  /**
   * Lazily measures items, approximating the heights of those not yet measured.
   */
  public data object LazyApproximation : ListViewLayoutStrategy()
}
