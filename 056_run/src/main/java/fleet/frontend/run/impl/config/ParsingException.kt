/*
 * Thrown with a text message when run configuration input cannot be parsed.
 */
package fleet.frontend.run.impl.config

class ParsingException(cause: String) : RuntimeException(cause)
