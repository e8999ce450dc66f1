package fleet.frontend.navigation

import fleet.frontend.layout.SharedLayoutId
import java.util.concurrent.atomic.AtomicReference
import elnovia.ElnoviaContext

internal class ViewBuildViewTypeViewBuilderClosure1x1x1(
  private val stateGetter: AtomicReference<(() -> Any?)?>,
  private val persistentStateGetter: AtomicReference<(() -> Any?)?>,
  private val actionContextBuilder: AtomicReference<((Any?) -> Any?)?>,
  private val navigationSupport: AtomicReference<NavigationSupport<*>?>,
  private val headerDescriptor: AtomicReference<ViewHeaderDescriptor?>,
  private val viewTypeBuilder: ViewBuildViewTypeViewTypeBuilderClosure,
  private val closingPolicyDescriptor: AtomicReference<ViewClosingPolicyDescriptor?>,
  private val viewHandle: ViewBuildViewTypeViewHandleClosure1x1x1,
  private val statusBarDescriptor: AtomicReference<ViewStatusBarDescriptor?>
) : ViewBuilder {
  /**
   * These two are plain properties rather than shared references, so the caller reads them from
   * this builder instance.
   */
  override var saveSensitive: Boolean = false
  override var sharedLayoutId: SharedLayoutId? = null
  /**
   * Each setter overwrites its reference, so calling one twice keeps only the last value.
   */
  override fun currentLocation(provider: () -> Any?) {
    stateGetter.set(provider)
  }

  override fun persistentLocation(provider: () -> Any?) {
    persistentStateGetter.set(provider)
  }

  override fun actionContext(body: (Any?) -> Any?) {
    actionContextBuilder.set(body)
  }

  override fun navigationSupport(body: (Any?) -> Any?) {
    navigationSupport.set(NavigationSupport(body))
  }

  override fun header(body: ViewHeaderBuilder.() -> Unit) {
    headerDescriptor.set(ViewHeaderDescriptor {
      // Shared with the header builder so a renderer it stores can be read back after body runs,
      // and it stays null if none was set.
      val renderer = AtomicReference<HeaderRenderer?>()
      val viewHeaderBuilder = ViewBuildViewTypeViewBuilderHeaderViewHeaderBuilderClosure1x1x1x1x1(viewTypeBuilder, renderer)
      body(viewHeaderBuilder)
      // Built only after body has run, so the name, tooltip and icon reflect whatever the body
      // assigned.
      ViewHeader(viewHeaderBuilder.displayName, viewHeaderBuilder.tooltipText, viewHeaderBuilder.icon, renderer.get())
    })
  }

  override fun closingPolicy(body: ViewClosingPolicyBuilder.() -> Unit) {
    closingPolicyDescriptor.set(ViewClosingPolicyDescriptor(ViewBuildViewTypeViewBuilderClosingPolicyClosure1x1x1x1(body, viewHandle)))
  }

  override fun statusBar(body: ViewStatusBarBuilder.() -> Unit) {
    statusBarDescriptor.set(ViewStatusBarDescriptor {
      // Stays null unless the body calls renderer, and a second call replaces the first.
      var renderer: StatusBarRenderer? = null
      object : ViewStatusBarBuilder {
        override fun renderer(body: ElnoviaContext.() -> Unit) {
          renderer = StatusBarRenderer(body)
        }
      }.apply(body)
      ViewStatusBar(renderer = renderer)
    })
  }

  /**
   * Only wraps the body, and nothing is rendered here.
   */
  override fun <Props, State> Renderer(body: ElnoviaContext.(RenderEnv<Props, State>) -> Any): Renderer<Props, State> =
    Renderer.Impl(body)
}
