package fleet.frontend.lang.commenter

/** A commenter whose line comments may go after the lines' indent instead of at column 0. */
interface IndentedCommenter<T> : Commenter<T> {
  /** Whether line comments always go at the common indent of the commented lines. */
  fun forceIndentedLineComment(): Boolean = false

  /** Whether block comments always go at the common indent of the commented lines. */
  fun forceIndentedBlockComment(): Boolean = false
}
