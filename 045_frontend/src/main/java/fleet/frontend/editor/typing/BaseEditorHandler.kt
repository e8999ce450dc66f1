/*
 * Base for chained editor handlers, each able to delegate to a stored original handler.
 */
package fleet.frontend.editor.typing

abstract class BaseEditorHandler<Self : BaseEditorHandler<Self>> {

  open val priority: Double = 0.0

  protected var originalHandler: Self? = null

  @Suppress("UNCHECKED_CAST")
  fun withOriginalHandler(originalHandler: Self?): Self {
    this.originalHandler = originalHandler
    return this as Self
  }
}
