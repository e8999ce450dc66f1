package fleet.git.frontend

/**
 * The value 'config': adds nothing to the command line.
 */
internal object GitOptionValueConfig : GitOptionValue("config", "")
