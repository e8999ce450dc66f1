package fleet.python.protocol

import kotlinx.serialization.Serializable

/** A helper script that runs the tests of a framework: [paramString] is put first on the command line. */
@Serializable
data class TestHelper(val paramString: String)
