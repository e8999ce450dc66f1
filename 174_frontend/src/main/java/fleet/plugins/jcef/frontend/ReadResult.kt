/*
 * Each read yields either a chunk of bytes or an error value.
 */
package fleet.plugins.jcef.frontend

sealed interface ReadResult<out Error> {
    @JvmInline
    value class DataChunk<out Error>(val bytes: ByteArray) : ReadResult<Error>

    @JvmInline
    value class Error<out Error>(val error: Error) : ReadResult<Error>
}
