package fleet.common.ai

import kotlinx.serialization.Serializable

@Serializable
class AiProjectNode(val name: String,
                    val path: String,
                    val children: List<AiProjectNode> = mutableListOf<AiProjectNode>(),
                    // Names containing a dot after the first character, or "Dockerfile", are treated as files
                    val isFile: Boolean = name.indexOf(".") > 0 || name == "Dockerfile")
{
    val isDirectory: Boolean by lazy { !isFile }

    /**
     * isFile is passed on, so each copy keeps the flag of the node it was copied from.
     */
    fun deepCopy(name: String = this.name,
                 path: String = this.path,
                 children: List<AiProjectNode> = this.children): AiProjectNode = AiProjectNode(
        name, path,
        children.map { it.deepCopy(it.name, it.path, it.children) },
        isFile
    )

    /**
     * Equality compares path and children only, so the name and isFile values never affect it.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as AiProjectNode
        return path == other.path && children == other.children
    }

    /**
     * Hashing only the path stays consistent with equals, because equal nodes always share a path.
     */
    override fun hashCode(): Int = path.hashCode()

    override fun toString(): String = "AiProjectNode($path, ${children.map { it.name }})"

    companion object {
        /**
         * Here isFile is set to false explicitly rather than inferred from the name.
         */
        val ROOT: AiProjectNode = AiProjectNode("project", "/project", isFile = false)
    }
}
