package elnovia.ui.examples

/**
 * The height in dp that the rows of the big-item table start with.
 */
internal object TableViewTableViewExamplesSizeCellClosure1x4x1 : () -> Int {
  override fun invoke(): Int = 200
}
