package fleet.common.fs

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.Root

/** The path separator of the system the address lives on. */
fun getSeparator(fileAddress: FileAddress): String = if (fileAddress.path.root is Root.Windows) "\\" else "/"

/** True when the last components of the path are [names], in order. */
fun ProtocolPath.endsWith(vararg names: String): Boolean =
  components.size >= names.size && components.takeLast(names.size) == names.toList()
