package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.frontend.LocalPluginScope
import elnovia.ElnoviaContext
import elnovia.ui.components.triggerToChord

/**
 * The row of the providers nested in the base one of [scopes]: one toggle each, on for the nested provider that is
 * open; turning one on opens it inside the base provider, turning it off goes back to the base provider. A toggle shows
 * the shortcut of its provider when it has one.
 */
@Composable
internal fun ElnoviaContext.childProviders(scopes: List<GotoProviderFactory<*>>) {
  val baseScope = scopes.firstOrNull() ?: return
  val pluginScope = LocalPluginScope.current
  val children = baseScope.childScopes.mapNotNull { it.factory }
  Row(Modifier.padding(start = gotoPanelPadding, end = gotoPanelPadding, top = gotoPanelInternalSpacing / 2),
      horizontalArrangement = Arrangement.spacedBy(gotoPanelInternalSpacing),
      verticalAlignment = Alignment.CenterVertically) {
    for (child in children) {
      val shortcut = child.trigger?.let { trigger -> triggerToChord(trigger)?.presentableText() }
      GotoPanelChildProvidersClosure2x1x1x2(scopes, child, shortcut ?: "", pluginScope, baseScope, shortcut != null)(this as ElnoviaContext)
    }
  }
}
