package fleet.dock.connectors

private const val EPHEMERAL = "ephemeral"

/** Whether the ship is started for once only, so that nothing of it (its frontend state) is kept for the next start. */
fun isEphemeral(params: Map<String, *>): Boolean = params[EPHEMERAL] == true
