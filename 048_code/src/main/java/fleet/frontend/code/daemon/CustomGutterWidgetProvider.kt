/*
 * Lets plugins register, under a kind string, a provider that turns a JSON element into a gutter
 * widget; each registration is stored as a CustomGutterWidgetProviderEntity holding the kind and
 * the provider.
 */
package fleet.frontend.code.daemon

import andel.lines.GutterWidget

import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

import kotlinx.serialization.json.JsonElement

@ExperimentalGutterWidgetApi
fun interface CustomGutterWidgetProvider {
  /**
   * A null result means the element yields no widget.
   */
  fun from(json: JsonElement): GutterWidget?
}

@ExperimentalGutterWidgetApi
@ContributionPoint
fun ContributionScope.registerCustomGutterWidgetProvider(kind: String, provider: CustomGutterWidgetProvider) {
  // Each kind may back only one entity, because KindAttr carries a unique index.
  new(CustomGutterWidgetProviderEntity) {
    it.set(CustomGutterWidgetProviderEntity.KindAttr, kind)
    it.set(CustomGutterWidgetProviderEntity.ProviderAttr, provider)
  }
}
