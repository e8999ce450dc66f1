/*
 * Lists where a navigation view can be drawn; RenderOptions treats the two preview entries as
 * previews.
 */
package fleet.frontend.navigation

enum class RenderLocation {
  Panel,
  Dialog,
  Tab,
  GotoPanelPreview,
  PlacesInterlinePreview,
  Header,
  CustomInView,
}
