package fleet.workspace.run.api.download

import fleet.api.ProtocolPath

/** This path with the extension of its last component dropped: `deps/tool.zip` gives `deps/tool`. */
internal fun ProtocolPath.dropExt(): ProtocolPath {
  val name = components.lastOrNull() ?: return this
  val dot = name.lastIndexOf('.')
  return if (dot <= 0) this else ProtocolPath(root, components.dropLast(1) + name.substring(0, dot))
}
