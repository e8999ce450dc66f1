package fleet.mercury.protocol.compose

/**
 * Gradle tasks that generate the compose resources accessors. With a [module] and a [sourceSet] the
 * tasks of that module and source set are named; otherwise the Res class generation of every module.
 */
fun getComposeResourcesTasks(sourceSet: String?, module: String?): List<String> {
  if (sourceSet == null || module == null) {
    return listOf("generateComposeResClass")
  }
  val modulePrefix = module.trimEnd(':')
  val sourceSetName = sourceSet.replaceFirstChar { it.uppercaseChar() }
  return listOf(
    "$modulePrefix:generateComposeResClass",
    "$modulePrefix:generateResourceAccessorsFor$sourceSetName",
  )
}
