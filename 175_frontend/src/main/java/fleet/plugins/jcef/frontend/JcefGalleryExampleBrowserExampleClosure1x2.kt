/*
 * Shows a browser example whose content follows two state cells held in the given context: a
 * nullable browser entity and a page load state. Each call registers a destroy callback with the
 * entity cell and the captured plugin scope. It starts a one-time job with the context's current
 * plugin scope and a restartable job keyed on the entity and url values read now. It then shows a
 * spinner with a message while the entity is null, and otherwise picks loading, rendered entity or
 * red error by page load state.
 */
package fleet.plugins.jcef.frontend

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import fleet.compose.theme.launchOnce
import fleet.compose.theme.launchRestart
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.UiText
import fleet.frontend.LocalPluginScope
import fleet.frontend.renderEntity
import fleet.frontend.navigation.RenderLocation
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.onDestroy
import elnovia.state

/**
 * Captures the url cell and the plugin scope when built; each invoke reads them against the
 * context it is given.
 */
internal class JcefGalleryExampleBrowserExampleClosure1x2(private val urlState: StateCell<String>, private val pluginScope: PluginScope) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    Runtime.enterScope(context, 14)
    // The view treats a null value of this cell as the browser entity not existing yet, and shows
    // the browser loading column then.
    val browserEntityState = context.state(JcefGalleryExampleBrowserExampleBrowserEntityStateClosure1x2x1)
    Runtime.exitScope(context)
    Runtime.enterScope(context, 15)
    // The callback gets the entity cell, not a value read from it, so it can reach whatever entity
    // the cell holds when it runs.
    context.onDestroy(JcefGalleryExampleBrowserExampleClosure1x2x1(browserEntityState, pluginScope))
    Runtime.exitScope(context)
    Runtime.enterScope(context, 16)
    val pageLoadState = context.state(JcefGalleryExampleBrowserExamplePageLoadStateClosure1x2x1)
    Runtime.exitScope(context)
    // the launch job uses the plugin scope current in the context, not the one this closure was created with
    val currentPluginScope = context.getCurrent(LocalPluginScope)
    Runtime.enterScope(context, 17)
    // This job gets the entity cell itself, so it can write an entity that later reads of the cell
    // see.
    context.launchOnce(
      JcefGalleryExampleBrowserExampleClosure1x2x2(
        currentPluginScope,
        browserEntityState,
      )
    )
    Runtime.exitScope(context)
    Runtime.enterScope(context, 18)
    // The two keys are values read now from the entity and url cells. The block gets all three
    // cells and the context, so it can write the page load state that the branches below read.
    context.launchRestart(
      context.read(browserEntityState),
      context.read(urlState),
      block = JcefGalleryExampleBrowserExampleClosure1x2x3(context, browserEntityState, urlState, pageLoadState)
    )
    Runtime.exitScope(context)
    // Read after the jobs are set up; null selects the browser loading column, anything else
    // selects by page load state.
    val browserEntity = context.read(browserEntityState)
    when {
      browserEntity == null -> {
        Runtime.enterScope(context, 22)
        context.Column(
          horizontalAlignment = Alignment.CenterHorizontally,
          content = Runtime.closure(arrayOf<Any?>()) { column: ColumnScope ->
            Runtime.enterScope(column, 19)
            column.Spinner()
            Runtime.exitScope(column)
            Runtime.enterScope(column, 20)
            column.Spacer(Modifier.width(8.dp))
            Runtime.exitScope(column)
            Runtime.enterScope(column, 21)
            column.UiText(("Loading browser view"))
            Runtime.exitScope(column)
          }
        )
        Runtime.exitScope(context)
      }
      else -> {
        val pageLoad = context.read(pageLoadState)
        // Only the Loaded branch shows the browser entity; Loading and Error each show a column
        // with a spinner and text.
        when (pageLoad) {
          PageLoadState.Loading -> {
            Runtime.enterScope(context, 26)
            context.Column(
              horizontalAlignment = Alignment.CenterHorizontally,
              content = Runtime.closure(arrayOf<Any?>()) { column: ColumnScope ->
                Runtime.enterScope(column, 23)
                column.Spinner()
                Runtime.exitScope(column)
                Runtime.enterScope(column, 24)
                column.Spacer(Modifier.width(8.dp))
                Runtime.exitScope(column)
                Runtime.enterScope(column, 25)
                column.UiText(("Loading page"))
                Runtime.exitScope(column)
              }
            )
            Runtime.exitScope(context)
          }
          PageLoadState.Loaded -> {
            Runtime.enterScope(context, 27)
            // Renders the entity read above, in the CustomInView location.
            context.renderEntity(browserEntity, RenderLocation.CustomInView)
            Runtime.exitScope(context)
          }
          PageLoadState.Error -> {
            Runtime.enterScope(context, 31)
            context.Column(
              horizontalAlignment = Alignment.CenterHorizontally,
              content = Runtime.closure(arrayOf<Any?>()) { column: ColumnScope ->
                Runtime.enterScope(column, 28)
                column.Spinner()
                Runtime.exitScope(column)
                Runtime.enterScope(column, 29)
                column.Spacer(Modifier.width(8.dp))
                Runtime.exitScope(column)
                Runtime.enterScope(column, 30)
                // Red text is the only visual mark that sets the error column apart from the two
                // loading columns.
                column.UiText(("Failed to load page"), Color.Red)
                Runtime.exitScope(column)
              }
            )
            Runtime.exitScope(context)
          }
        }
      }
    }
  }
}
