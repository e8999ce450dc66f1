/*
 * Renders a browser view whose page follows a URL state cell. It keeps two local states: the
 * browser entity, which starts as null, and the page-load status, which starts as Loaded. A
 * destroy handler and a one-time launch both receive the entity state. A restartable effect loads
 * the current URL into the entity's browser and updates the status around that load. The view then
 * shows one of four outputs: a spinner while no entity exists, or else a spinner, the rendered
 * entity, or a spinner with red error text, according to the status.
 */
package fleet.plugins.jcef.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.UiText
import fleet.compose.theme.launchOnce
import fleet.compose.theme.launchRestart
import fleet.frontend.localPluginScope
import fleet.frontend.renderEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.onDestroy
import elnovia.state

/**
 * Holds the URL cell and the plugin scope that are captured for the composable body in invoke.
 */
internal class JcefGalleryExampleBrowserExampleClosure1x2(private val urlState: StateCell<String>,
                                                          private val pluginScope: PluginScope) : @Composable (ElnoviaContext) -> Unit {
  /**
   * Each state, effect and child call is wrapped in its own numbered enterScope/exitScope pair,
   * and the nested Column closures use the same pattern.
   */
  @Composable override fun invoke(`$context`: ElnoviaContext) {
    `$context`.enterScope(14)
    val browserEntityState = state<JcefBrowserEntity?>(`$context`) { null }
    `$context`.exitScope()
    `$context`.enterScope(15)
    onDestroy(`$context`, JcefGalleryExampleBrowserExampleClosure1x2x1(browserEntityState, pluginScope))
    `$context`.exitScope()
    `$context`.enterScope(16)
    val pageLoadState = state<PageLoadState>(`$context`) { PageLoadState.Loaded }
    `$context`.exitScope()
    // This shadows the constructor pluginScope, so the destroy handler above gets the constructor
    // value while the launch below gets the scope read from the context.
    val pluginScope = `$context`.getCurrent(localPluginScope)
    `$context`.enterScope(17)
    launchOnce(`$context`, JcefGalleryExampleBrowserExampleClosure1x2x2(pluginScope, browserEntityState))
    `$context`.exitScope()
    `$context`.enterScope(18)
    // Reloads the page whenever the browser entity or the URL changes
    launchRestart(`$context`, keys = arrayOf(`$context`.read<JcefBrowserEntity?>(browserEntityState), `$context`.read<String>(urlState)), body = f@{
      // The values are read again inside the body rather than taken from the keys, so the body
      // sees them as they are when it runs. A null entity skips loading, and a later change of the
      // entity reruns this body through its keys.
      val entity = `$context`.read<JcefBrowserEntity?>(browserEntityState)
      if (entity == null)
        return@f Unit
      val browserEntity = entity
      val url = `$context`.read<String>(urlState)
      try {
        // pageLoadState is updated before and after loadUrl. If loadUrl throws, the catch prints
        // the exception and applies a third update in place of the second.
        pageLoadState.update(JcefGalleryExampleBrowserExampleClosure1x2x3x1)
        loadUrl(browserEntity.browser, url)
        pageLoadState.update(JcefGalleryExampleBrowserExampleClosure1x2x3x2)
      }
      catch (ex: java.lang.Exception) {
        ex.printStackTrace()
        pageLoadState.update(JcefGalleryExampleBrowserExampleClosure1x2x3x3)
      }
    }
    )
    `$context`.exitScope()
    // This value is read during composition to pick the view, and a null entity shows the "Loading
    // browser view" placeholder.
    val browserEntity = `$context`.read<JcefBrowserEntity?>(browserEntityState)
    if (browserEntity == null) {
      `$context`.enterScope(22)
      Column(`$context`, horizontalAlignment = Alignment.CenterHorizontally, content = elnovia.impl.Runtime.closure(arrayOf()) { it: ColumnScope ->
        it.enterScope(19)
        Spinner(it)
        it.exitScope()
        it.enterScope(20)
        Spacer(it, Modifier.width(8.dp))
        it.exitScope()
        it.enterScope(21)
        UiText(it, "Loading browser view")
        it.exitScope()
      }
      )
      `$context`.exitScope()
    }
    else {
      // This branch is reached only once an entity exists. Because the status starts as Loaded,
      // the entity is rendered straight away until the effect makes its first update.
      when (`$context`.read<PageLoadState>(pageLoadState)) {
        PageLoadState.Loading -> {
          `$context`.enterScope(26)
          Column(`$context`, horizontalAlignment = Alignment.CenterHorizontally, content = elnovia.impl.Runtime.closure(arrayOf()) { it: ColumnScope ->
            it.enterScope(23)
            Spinner(it)
            it.exitScope()
            it.enterScope(24)
            Spacer(it, Modifier.width(8.dp))
            it.exitScope()
            it.enterScope(25)
            UiText(it, "Loading page")
            it.exitScope()
          }
          )
          `$context`.exitScope()
        }
        PageLoadState.Loaded -> {
          `$context`.enterScope(27)
          renderEntity(`$context`, browserEntity)
          `$context`.exitScope()
        }
        PageLoadState.Error -> {
          `$context`.enterScope(31)
          Column(`$context`, horizontalAlignment = Alignment.CenterHorizontally, content = elnovia.impl.Runtime.closure(arrayOf()) { it: ColumnScope ->
            it.enterScope(28)
            Spinner(it)
            it.exitScope()
            it.enterScope(29)
            Spacer(it, Modifier.width(8.dp))
            it.exitScope()
            it.enterScope(30)
            UiText(it, "Failed to load page", color = Color.Red)
            it.exitScope()
          }
          )
          `$context`.exitScope()
        }
      }
    }
  }
}
