/*
 * Editor popup entity holding a set of snippet descriptors.
 */
package fleet.frontend.code.snippets

import fleet.frontend.editor.components.EditorPopupEntity

interface SnippetPopupEntity : EditorPopupEntity {
  var snippets: Set<SnippetDescriptor>
}
