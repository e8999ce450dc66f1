package fleet.plugins.intellij.workspace

import fleet.common.fs.SharedProjectRootEntity

/** True when some project root is served by an IntelliJ backend (its tag is labelled "intellij"). */
fun haveIntelliJBackends(): Boolean =
  SharedProjectRootEntity.all().any { it.tag.label == "intellij" }
