package fleet.plugins.keymap.frontend

import fleet.frontend.keymap.KeymapBinding

/** A binding as matched by the shortcut search: its chord as shown, inputs separated by spaces. */
internal object KeymapTabEntityTextToMatchFnForKeymapSearchClosure1x1 : (KeymapBinding) -> CharSequence {
  override fun invoke(binding: KeymapBinding): CharSequence = binding.chord.presentableText()
}
