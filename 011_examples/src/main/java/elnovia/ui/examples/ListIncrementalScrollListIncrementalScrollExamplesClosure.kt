/*
 * Registers eight incremental-scroll list examples on a Gallery: four titled with 10 elements and
 * four titled with 1000. The height closures and one shared text renderer are created once. The
 * renderer is wrapped into an item function. Each example body combines that item function and the
 * renderer with one height closure, built through Runtime.closure from an array of those same
 * three values.
 */
package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery
import elnovia.impl.Runtime

/**
 * As a (Gallery) -> Unit function object, invoke runs inside with(gallery), so each example call
 * resolves on the gallery.
 */
internal object ListIncrementalScrollListIncrementalScrollExamplesClosure : (Gallery) -> Unit {
  override fun invoke(gallery: Gallery): Unit = with(gallery) {
    // The random and constant height closures serve both sizes, while increasing and decreasing
    // heights each have a Min and a Max closure.
    val randomHeight = ListIncrementalScrollListIncrementalScrollExamplesRandomHeightClosure1x1
    val constantHeight = ListIncrementalScrollListIncrementalScrollExamplesConstantHeightClosure1x1
    val increasingHeightMin = ListIncrementalScrollListIncrementalScrollExamplesIncreasingHeightMinClosure1x1
    val decreasingHeightMin = ListIncrementalScrollListIncrementalScrollExamplesDecreasingHeightMinClosure1x1
    val increasingHeightMax = ListIncrementalScrollListIncrementalScrollExamplesIncreasingHeightMaxClosure1x1
    val decreasingHeightMax = ListIncrementalScrollListIncrementalScrollExamplesDecreasingHeightMaxClosure1x1
    // renderText must exist before itemFn, whose constructor takes it; it gets an empty value
    // array, unlike the three-value arrays of the bodies below.
    val renderText = Runtime.closure(arrayOf<Any?>(), ListIncrementalScrollListIncrementalScrollExamplesRenderTextClosure1x1)
    val itemFn = ListIncrementalScrollListIncrementalScrollExamplesItemFnClosure1x1(renderText)

    // trimIndent removes the raw string's common indentation and its blank first and last lines,
    // leaving a one-line title.
    example("""
      List with Random Height Elements (10) (Incremental Scroll)
    """.trimIndent(),
      body = Runtime.closure(
        arrayOf<Any?>(itemFn, randomHeight, renderText),
        ListIncrementalScrollListIncrementalScrollExamplesClosure1x1(itemFn, randomHeight, renderText)
      )
    )

    // The 10-element increasing and decreasing examples use the Min closures.
    example(
      """
      List with Increasing Height Elements (10) (Incremental Scroll)
    """.trimIndent(),
      body = Runtime.closure(
        arrayOf<Any?>(itemFn, increasingHeightMin, renderText),
        ListIncrementalScrollListIncrementalScrollExamplesClosure1x2(itemFn, increasingHeightMin, renderText)
      )
    )

    example("""
      List with Constant Height Elements (10) (Incremental Scroll)
    """.trimIndent(),
      body = Runtime.closure(
        arrayOf<Any?>(itemFn, constantHeight, renderText),
        ListIncrementalScrollListIncrementalScrollExamplesClosure1x3(itemFn, constantHeight, renderText)
      )
    )

    example(
      """
      List with Decreasing Height Elements (10) (Incremental Scroll)
    """.trimIndent(),
      body = Runtime.closure(
        arrayOf<Any?>(itemFn, decreasingHeightMin, renderText),
        ListIncrementalScrollListIncrementalScrollExamplesClosure1x4(itemFn, decreasingHeightMin, renderText)
      )
    )


    // The 1000-element group lists constant before increasing, while the 10-element group puts
    // increasing first.
    example("""
      List with Random Height Elements (1000) (Incremental Scroll)
    """.trimIndent(),
      body = Runtime.closure(
        arrayOf<Any?>(itemFn, randomHeight, renderText),
        ListIncrementalScrollListIncrementalScrollExamplesClosure1x5(itemFn, randomHeight, renderText)
      )
    )

    example(
      """
      List with Constant Height Elements (1000) (Incremental Scroll)
    """.trimIndent(),
      body = Runtime.closure(
        arrayOf<Any?>(itemFn, constantHeight, renderText),
        ListIncrementalScrollListIncrementalScrollExamplesClosure1x6(itemFn, constantHeight, renderText)
      )
    )

    // The Max closures take the place of the Min ones here.
    example("""
      List with Increasing Height Elements (1000) (Incremental Scroll)
    """.trimIndent(),
      body = Runtime.closure(
        arrayOf<Any?>(itemFn, increasingHeightMax, renderText),
        ListIncrementalScrollListIncrementalScrollExamplesClosure1x7(itemFn, increasingHeightMax, renderText)
      )
    )

    example("""
      List with Decreasing Height Elements (1000) (Incremental Scroll)
    """.trimIndent(),
      body = Runtime.closure(
        arrayOf<Any?>(itemFn, decreasingHeightMax, renderText),
        ListIncrementalScrollListIncrementalScrollExamplesClosure1x8(itemFn, decreasingHeightMax, renderText)
      )
    )
  }
}
