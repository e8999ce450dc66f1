package fleet.dock.connectors

/** The command line the dock was started with, empty when none was given (see [withArgs]). */
@get:JvmName("argsOf")
val Map<String, Any?>.args: List<String>
  get() = getArgs().orEmpty()
