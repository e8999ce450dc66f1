/*
 * Accepts a split view only when it has a preview entity.
 */
package fleet.plugins.markdown.frontend.preview

internal object MarkdownSplitViewRegisterUpdateWorkerClosure1x1 : (MarkdownSplitViewEntity) -> Boolean {
  override fun invoke(t: MarkdownSplitViewEntity): Boolean {
    return t.preview != null
  }
}
