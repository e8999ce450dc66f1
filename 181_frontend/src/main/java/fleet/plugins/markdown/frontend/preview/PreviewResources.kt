package fleet.plugins.markdown.frontend.preview

/** Anchors the lookup of the preview resources in the module of the markdown plugin. */
private object PreviewResources

/** The text of the preview resource [name] (a script or stylesheet) bundled with the markdown plugin's module. */
internal fun loadResource(name: String): String {
  val stream = requireNotNull(PreviewResources::class.java.module.getResourceAsStream(name)) { "markdown preview resource $name is missing" }
  return stream.reader(Charsets.UTF_8).use { it.readText() }
}
