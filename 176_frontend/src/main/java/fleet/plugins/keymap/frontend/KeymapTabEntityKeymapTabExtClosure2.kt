package fleet.plugins.keymap.frontend

import fleet.common.document.DocumentRetainer
import fleet.frontend.navigation.Open
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.kernel.change
import fleet.navigation.frontend.api.KeymapViewLocation

/**
 * The keymap view type: opening it makes sure the user keymap file exists, opens its document and
 * keeps it in a new tab entity (through a retainer, so the document stays open while the tab does),
 * and renders the keymap list over it. Without a keymap file no view opens.
 */
internal object KeymapTabEntityKeymapTabExtClosure2 : (ViewTypeBuilder<KeymapViewLocation>) -> Open<KeymapViewLocation> {
  override fun invoke(viewType: ViewTypeBuilder<KeymapViewLocation>): Open<KeymapViewLocation> {
    viewType.displayName = "Keymap"
    return viewType.Open { _ ->
      val keymapTab = withKeymapFileDocument { document ->
        change {
          new(KeymapTabEntity) {
            it[KeymapTabEntity.DocumentRetainerAttr] = DocumentRetainer(document)
          }
        }
      } ?: return@Open null
      viewType.View<KeymapViewLocation, KeymapTabEntity>(keymapTab) {
        currentLocation { KeymapViewLocation.JustOpen }
        Renderer { keymapView(keymapTab) }
      }
    }
  }
}
