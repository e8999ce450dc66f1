package fleet.frontend.debug

/**
 * Splits an address written as `host:port` into its host and port; a bare port means localhost.
 * A part that is missing or not valid is null: an empty host, or a port that is no number in 0..65535.
 */
fun resolveAddress(address: String): Pair<String?, Int?> {
  val text = address.trim()
  val colon = text.lastIndexOf(':')
  if (colon < 0) {
    val port = text.toPortOrNull() ?: return (text.ifEmpty { null } to null)
    return "localhost" to port
  }
  val host = text.substring(0, colon).trim().removeSurrounding("[", "]").ifEmpty { null }
  val port = text.substring(colon + 1).trim().toPortOrNull()
  return host to port
}

private fun String.toPortOrNull(): Int? = toIntOrNull()?.takeIf { it in 0..65535 }
