/*
 * Turns workspace files, commits, local changes and working scopes into markdown links with custom
 * URI schemes, and reads and follows those links back. The encodeToMarkdown overloads,
 * encodeLocalChanges and encodeWorkingScope all build "[name](uri)" through encodeToMarkdownImpl
 * and encodeFileAddress. The URI query carries the host id, the root, an optional line and the
 * Type parameter. decodeType, decodeFileAddress and urlParams parse those pieces back out.
 * navigate sends a clicked link either to the window manager's URL opener or to a navigation
 * closure launched in the plugin scope, and parseCustomLinks finds the custom links in text.
 */
package fleet.ai.frontend.markdown

import fleet.api.Directory
import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.HostId
import fleet.api.Location
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.api.SourcePosition
import fleet.api.SourceRange
import fleet.api.name
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.toNavigationParams
import fleet.git.frontend.GitChangesTabLocation
import fleet.git.protocol.Oid
import fleet.kernel.plugins.PluginScope
import fleet.util.UID

import io.ktor.http.encodeURLPathPart

import java.net.URI

import kotlinx.coroutines.launch

import elnovia.windowManagement.extensions.openUrl
import elnovia.windowManagement.extensions.windowManager

/**
 * One markdown link's text, destination and optional title; parseCustomLinks fills the title with
 * the link text.
 */
data class InlineLinkInfo(
    val linkText: String,
    val linkDest: String,
    val linkTitle: String?
) {
    /**
     * Each variant pairs a scheme prefix with the query parameter appended last; for Commit that
     * parameter is the commit string itself, read back later under the "commit" key.
     */
    sealed class Type(val scheme: String, val param: String) {
        data class File(val address: FileAddress) : Type(WorkspaceFileScheme, "type=file")
        data class Commit(val address: FileAddress, val commit: String) : Type(WorkspaceCommitScheme, "commit=${commit}")
        data object Changes : Type(WorkspaceChangesScheme, "type=changes")
        data object WorkingScope : Type(WorkingScopeScheme, "type=scope")
    }

    companion object {
        private const val WorkspaceFileScheme = "fleet-file://"
        private const val WorkspaceCommitScheme = "fleet-commit://"
        private const val WorkspaceChangesScheme = "fleet-changes://"
        private const val WorkingScopeScheme = "fleet-working-scope://"

        /**
         * Shared by isCustom and hasCustomLinks to recognise all four schemes.
         */
        private val CustomFileSchemes = setOf(
            WorkspaceFileScheme,
            WorkspaceCommitScheme,
            WorkspaceChangesScheme,
            WorkingScopeScheme,
        )

        fun encodeToMarkdown(
            address: FileAddress,
            name: String = address.name,
            line: Long? = null,
        ): String = encodeToMarkdownImpl(address, name, line, Type.File(address))

        /**
         * A SourcePosition's offset and a SourceRange's start are passed as the line value; a
         * directory is encoded with no line, and any other Location gives null.
         */
        fun encodeToMarkdown(location: Location, line: Long? = null): String? = when (location) {
            is FileDescriptor.Address -> encodeToMarkdown(location.fileAddress, line = line)
            is SourcePosition -> encodeToMarkdown(location.file, location.offset)
            is SourceRange -> encodeToMarkdown(location.file, location.range.start)
            is Directory -> encodeToMarkdown(location.fileAddress)
            else -> null
        }

        /**
         * File and Commit yield null when the host id or root can't be decoded, and Commit also
         * needs a commit parameter; Changes is matched on its prefix alone.
         */
        fun decodeType(link: String): Type? = when {
            link.startsWith(WorkspaceFileScheme) -> decodeFileAddress(link)?.let(Type::File)
            link.startsWith(WorkspaceCommitScheme) -> {
                val address = decodeFileAddress(link)
                val oid = link.urlParams()["commit"]
                if (address != null && oid != null) Type.Commit(address, oid) else null
            }
            link.startsWith(WorkspaceChangesScheme) -> Type.Changes
            else -> null
        }

        /**
         * The visible label is the first 8 characters of the oid, while the URI keeps the full
         * oid.
         */
        fun encodeToMarkdown(workTree: FileAddress, commit: Oid): String =
            encodeToMarkdownImpl(workTree, commit.oid.take(8), null, Type.Commit(workTree, commit.oid))

        fun encodeLocalChanges(workTree: FileAddress, name: String): String =
            encodeToMarkdownImpl(workTree, name, null, Type.Changes)

        fun encodeWorkingScope(workTree: FileAddress, name: String): String =
            encodeToMarkdownImpl(workTree, name, null, Type.WorkingScope)

        fun navigate(link: String, pluginScope: PluginScope, windowEntity: WindowEntity) {
            // Ordinary links such as https go to the system URL opener; only custom-scheme links
            // are parsed further.
            if (!isCustom(link)) {
                windowManager().openUrl(link)
                return
            }
            // A custom link missing hostId or root does nothing.
            val file = decodeFileAddress(link) ?: return
            when {
                link.startsWith(WorkspaceFileScheme) -> {
                    val line = link.urlParams()["line"]?.toLongOrNull()
                    // A missing, non-numeric or negative line falls back to opening the file
                    // without a position.
                    val pos = if (line != null && line >= 0) {
                        SourcePosition(FileDescriptor.Address(file), line).toNavigationParams()
                    } else {
                        FileDescriptor.Address(file).toNavigationParams()
                    }
                    pluginScope.launch(block = InlineLinkInfoCompanionNavigateClosure(pos, windowEntity))
                }

                link.startsWith(WorkspaceCommitScheme) -> {
                    // A commit link without a commit parameter is ignored.
                    val commit = link.urlParams()["commit"] ?: return
                    pluginScope.launch(block = InlineLinkInfoCompanionNavigateClosure2(file, commit, windowEntity))
                }

                link.startsWith(WorkspaceChangesScheme) -> {
                    val tabLocation = GitChangesTabLocation.Repository(file)
                    // Replaces the current tab content and shows the tab in the window the link
                    // was clicked in.
                    val options = ShowOpts(
                        replace = true,
                        showTab = true,
                        window = windowEntity
                    )
                    pluginScope.launch(block = InlineLinkInfoCompanionNavigateClosure3(tabLocation, options))
                }

                else -> {}
            }
        }

        private fun encodeToMarkdownImpl(
            address: FileAddress,
            name: String,
            line: Long?,
            type: Type
        ) = "[$name](${encodeFileAddress(
            address,
            line = line,
            type = type,
        )})"

        fun isCustom(tag: String): Boolean = CustomFileSchemes.any { tag.startsWith(it) }

        /**
         * Unlike isCustom, which tests the prefix, this matches a scheme anywhere in the text.
         */
        fun hasCustomLinks(text: String): Boolean = CustomFileSchemes.any { text.contains(it) }

        // Builds "<scheme>/<path>?hostId=..&root=..[&line=..]&<type param>"
        private fun encodeFileAddress(address: FileAddress, line: Long? = null, type: Type): String {
            val path = address.path.components.joinToString("/") { it.encodeURLPathPart() }
            val root = address.path.root.toString().encodeURLPathPart()
            val hostId = address.hostId.uid
            val lineParam = if (line != null) "&line=$line" else ""
            // Each path component and the root are URL-encoded before the URI constructor, which
            // rejects illegal characters, sees them.
            return URI("${type.scheme}/${path}?hostId=${hostId}&root=${root}${lineParam}&${type.param}").toString()
        }

        fun decodeOid(encoded: String): Oid? = encoded.urlParams()["commit"]?.let(::Oid)

        fun decodeFileAddress(encoded: String): FileAddress? {
            val params = encoded.urlParams()
            // URI.path returns the decoded path; trimming the slashes left by the empty authority
            // and then splitting on "/" restores the components, and an empty path becomes one
            // empty component.
            val path = URI(encoded).path.trim('/')
            val hostId = params["hostId"]?.let { UID.fromString(it) } ?: return null
            val root = params["root"]?.let {
                // Only the exact Unix root string maps to Root.Unix; any other root text becomes a
                // Windows root.
                if (it == Root.Unix.toString()) Root.Unix else Root.Windows(it)
            } ?: return null
            return FileAddress(
                hostId = HostId(hostId),
                path = ProtocolPath(root, components = path.split("/"))
            )
        }

        /**
         * URI.query is already decoded. Pairs that don't split into exactly two parts are dropped,
         * a repeated key keeps its last value, and a link without a query gives an empty map.
         */
        private fun String.urlParams(): Map<String, String> {
            return URI(this).query?.split("&")
                ?.map { it.split("=") }
                ?.filter { it.size == 2 }
                ?.associate { it[0] to it[1] }
                ?: emptyMap()
        }

        fun parseCustomLinks(content: String): List<Pair<LongRange, InlineLinkInfo>> {
            // Matching is non-greedy, and the destination must contain "://". A title or a ")"
            // inside the destination therefore cuts the match short.
            val linkRegex = Regex("\\[(.*?)\\]\\((.*?://.*?)\\)")
            val matches = linkRegex.findAll(content)
            val result = mutableListOf<Pair<LongRange, InlineLinkInfo>>()
            for (match in matches) {
                val text = match.groups[1]?.value.orEmpty()
                val href = match.groups[2]?.value.orEmpty()
                if (isCustom(href)) {
                    val info = InlineLinkInfo(text, href, text)
                    // The range covers the whole match, from "[" up to and including the closing
                    // ")".
                    val range = LongRange(
                        start = match.range.first.toLong(),
                        endInclusive = match.range.last.toLong(),
                    )
                    result.add(Pair(range, info))
                }
            }
            return result
        }
    }
}
