package fleet.python.protocol

import kotlinx.serialization.Serializable

/**
 * A helper script that runs the tests of a framework: [paramString] is put first on the command line;
 * [pythonPathEntry], when set, is the folder the helper's modules load from and is added to PYTHONPATH.
 */
@Serializable
data class TestHelper(val paramString: String, val pythonPathEntry: String? = null)
