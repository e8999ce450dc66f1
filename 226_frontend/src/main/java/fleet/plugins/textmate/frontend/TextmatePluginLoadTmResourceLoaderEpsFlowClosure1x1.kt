/*
 * Exposes textMateResourceLoaders() as a no-argument function that returns pairs of a name and a
 * loader that opens an input stream.
 */
package fleet.plugins.textmate.frontend

import java.io.InputStream

internal object TextmatePluginLoadTmResourceLoaderEpsFlowClosure1x1 : () -> List<Pair<String, (String) -> InputStream>> {
  override fun invoke(): List<Pair<String, (String) -> InputStream>> {
    return textMateResourceLoaders()
  }
}
